/*
 * Shows one album's media items in a four-column grid and turns grid gestures and host commands
 * into list, Realm and file changes. onCreate loads the album's items into mediaList, and
 * onViewCreated builds the adapter and grid around that list. Later calls edit the list in place
 * and notify the adapter at the affected positions. The selected flag on each Media is the
 * selection state that the count, more, delete and move actions read; long clicks and select-all
 * set it. The host activity must implement FragmentInteractionListener: it receives counts, taps
 * and completion callbacks, and it calls importMedia, updatedMedia and deletedMedia, which post
 * their list work to the UI thread.
 */
package solmenia.app.photovault.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import solmenia.app.photovault.R;
import solmenia.app.photovault.adapters.MediaAdapter;
import solmenia.app.photovault.databinding.FragmentMediaBinding;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.StorageUtils;
import solmenia.app.photovault.views.GridSpacingItemDecoration;

import java.util.ArrayList;

public class MediaFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the album id and onCreate reads it back.
     */
    private static final String ARG_ALBUM_ID = "album_id";

    public FragmentMediaBinding binding;
    public FragmentInteractionListener listener;

    public String albumId;
    /**
     * Passed to MediaAdapter in setupRecyclerView; every method below edits this same list object
     * in place.
     */
    public ArrayList<Media> mediaList;
    public MediaAdapter mediaAdapter;
    /**
     * Index of the item last matched by updatedMedia; it starts at 0 and keeps its value between
     * calls.
     */
    public int indexChanged = 0;


    public MediaFragment() {
    }

    /**
     * Puts albumId in the arguments Bundle, which Android keeps when it recreates the fragment
     * through the empty constructor above, so onCreate can read the id again.
     */
    public static MediaFragment newInstance(String albumId) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ALBUM_ID, albumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            albumId = getArguments().getString(ARG_ALBUM_ID);
        }
        // Runs even when no arguments were set, in which case albumId is still null when it is
        // passed to fetchMedias.
        mediaList = RealmHelper.getInstance().fetchMedias(albumId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentMediaBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupRecyclerView creates mediaAdapter, which the host-called methods and the selection
        // methods all use, so those calls need the view to have been created first.
        setupRecyclerView();
        showEmptyLayoutIfNeed();
    }

    public final void setupRecyclerView() {
        mediaAdapter = new MediaAdapter(getActivity(), mediaList);
        // Four columns; the span lookup below gives any position the adapter reports as a footer a
        // full row of four and gives each other cell one column.
        int NUMBER_SPAN = 4;

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), NUMBER_SPAN);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mediaAdapter.isFooter(position) ? NUMBER_SPAN : 1;
            }
        });
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setHasFixedSize(true);
        // convert 1dp to pixel
        int spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics());
        binding.recyclerView.addItemDecoration(new GridSpacingItemDecoration(NUMBER_SPAN, spacingPx, true));
        binding.recyclerView.setAdapter(mediaAdapter);
        // Opens the grid at the last item, the end where importMedia also appends.
        binding.recyclerView.scrollToPosition(mediaList.size() - 1);

        mediaAdapter.setOnItemClickListener(new MediaAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // In selection mode the tap is not reported as an open. Instead the selected flags
                // of the whole list are counted again, so the host gets the total: with 3 of 20
                // items flagged it gets 3.
                if (mediaAdapter.isSelecting()) {
                    int numberSelect = 0;
                    for (Media mediaItem : mediaList) {
                        if (mediaItem.isSelected()) {
                            numberSelect += 1;
                        }
                    }
                    if (listener != null) {
                        listener.onUpdateNumberSelect(numberSelect);
                    }

                    AdsManager.getInstance().triggerShowFullAds(getActivity(), null);
                } else {
                    // Outside selection mode the tapped Media and its position go to the host.
                    Media media = mediaList.get(position);
                    if (listener != null) {
                        listener.onMediaItemSelected(media, position);
                    }
                    AnalyticsUtils.logEvent("zz_select_media");
                }
            }

            @Override
            public void onItemLongClick(int position) {
                if (listener != null) {
                    listener.onLongClickMediaItem();
                }

                // The listener is told first, then this item is marked, only its cell is
                // redrawn and the count of one is reported.
                Media media = mediaList.get(position);
                media.setSelected(true);
                mediaAdapter.notifyItemChanged(position);
                if (listener != null) {
                    listener.onUpdateNumberSelect(1);
                }

                AnalyticsUtils.logEvent("zz_long_click_on_media");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // Throws at once when the host does not implement FragmentInteractionListener; the
        // listener is then kept from attach until detach.
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, which is why every callback in this class checks listener for null
        // first.
        listener = null;
    }

    public String getAlbumId() {
        return albumId;
    }

    /**
     * May be called off the UI thread, so the list change and the notifications are posted with
     * runOnUiThread; nothing happens while the fragment has no activity.
     */
    public void importMedia(Media media) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mediaList.add(media);
                int newSize = mediaList.size();
                // With 5 items before the add, newSize is 6: position 5 is reported inserted, and
                // position 6, just past the last media item, is redrawn as well.
                mediaAdapter.notifyItemInserted(newSize - 1);
                mediaAdapter.notifyItemChanged(newSize);
                binding.recyclerView.scrollToPosition(newSize - 1);
                showEmptyLayoutIfNeed();
            });
        }
    }

    /**
     * Finds the first item with the same id and copies the new file path and thumbnail onto that
     * listed object; its row is then redrawn on the UI thread.
     */
    public void updatedMedia(Media media) {
        for (int i = 0; i < mediaList.size(); i++) {
            Media mediaItem = mediaList.get(i);
            if (mediaItem.getId().equals(media.getId())) {
                mediaItem.setPathFile(media.getPathFile());
                mediaItem.setThumbnailBytes(media.getThumbnailBytes());
                indexChanged = i;
                break;
            }
        }

        if (getActivity() != null) {
            // Copies the field into a local so the posted runnable uses the index found now, not a
            // later value.
            int finalIndex = indexChanged;
            getActivity().runOnUiThread(() -> {
                mediaAdapter.notifyItemChanged(finalIndex);
            });
        }
    }

    /**
     * Looks up the position by id on the calling thread, leaving -1 when no item matches.
     */
    public void deletedMedia(Media media) {
        int index = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            Media mediaItem = mediaList.get(i);
            if (mediaItem.getId().equals(media.getId())) {
                index = i;
                break;
            }
        }

        if (getActivity() != null) {
            int finalIndex = index;
            getActivity().runOnUiThread(() -> {
                // Checked again on the UI thread because the list may have changed before the
                // runnable ran; an index of -1 removes nothing.
                if (finalIndex >= 0 && finalIndex < mediaList.size()) {
                    mediaAdapter.removeMedia(finalIndex);
                    showEmptyLayoutIfNeed();
                }
            });
        }
    }

    /**
     * Sets the adapter's mode first; leaving selection mode then clears every selected flag.
     */
    public void setSelecting(boolean isSelecting) {
        mediaAdapter.setSelecting(isSelecting);

        // Exit selecting
        if (!isSelecting) {
            int selectedCount = 0;
            for (Media media : mediaList) {
                if (media.isSelected()) {
                    selectedCount++;
                }
            }

            // One full refresh for many selections, row updates for few: with 12 selected,
            // updateSelectAll(false) clears them all with a single notifyDataSetChanged; with 3
            // selected, only those 3 rows are cleared and notified.
            if (selectedCount >= 10) {
                updateSelectAll(false);
            } else {
                for (int i = 0; i < mediaList.size(); i++) {
                    Media media = mediaList.get(i);
                    if (media.isSelected()) {
                        media.setSelected(false);
                        mediaAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Works as a toggle: if any item is unselected, everything is selected; otherwise everything
     * is cleared. With 4 of 5 selected, all 5 become selected and 5 is reported; with 5 of 5, all
     * are cleared and 0 is reported; an empty list reports 0.
     */
    public void handleSelectAll() {
        boolean isSelectAll = false;

        for (Media media : mediaList) {
            if (!media.isSelected()) {
                isSelectAll = true;
                break;
            }
        }

        updateSelectAll(isSelectAll);

        if (listener != null) {
            listener.onUpdateNumberSelect(isSelectAll ? mediaList.size() : 0);
        }
    }

    /**
     * Sets the same flag on every item, then redraws the whole grid with one notification.
     */
    public final void updateSelectAll(boolean isSelectAll) {
        for (Media mediaItem : mediaList) {
            mediaItem.setSelected(isSelectAll);
        }

        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the selected items in grid order; the host is called only when at least one is
     * selected.
     */
    public void handleMoreAction() {
        ArrayList<Media> listSelected = new ArrayList<>();
        for (Media media : mediaList) {
            if (media.isSelected()) {
                listSelected.add(media);
            }
        }

        if (listSelected.size() > 0) {
            if (listener != null) {
                listener.onMoreActionListMedia(listSelected);
            }
        }
    }

    public void handleDeleteAction() {
        boolean hasDeleteItem = false;
        for (Media media : mediaList) {
            if (media.isSelected()) {
                hasDeleteItem = true;
                break;
            }
        }

        // Confirmation is shown only when something is selected; cancelling leaves the selection
        // as it was.
        if (hasDeleteItem) {
            DialogHelper.getInstance().show(getContext(), null,
                    getString(R.string.confirm_delete_list_media), getString(R.string.delete), getString(R.string.cancel),
                    new DialogHelper.DialogCallback() {
                @Override
                public void onPositiveActionHandler() {
                    executeDelete();
                }

                @Override
                public void onNegativeActionHandler() {

                }
            });
        }
    }

    /**
     * Each given item gets its owner changed in Realm, and then the items leave this list;
     * removeAll matches them with Media.equals.
     */
    public void handleMoveAction(String newAlbumId, ArrayList<Media> listMedia) {
        for (Media media : listMedia) {
            RealmHelper.getInstance().updateMediaAlbumOwner(media, newAlbumId);
        }

        mediaList.removeAll(listMedia);

        // removeAll notifies no row, so the whole grid is refreshed.
        mediaAdapter.notifyDataSetChanged();
        showEmptyLayoutIfNeed();

        // Both albums get their thumbnail updated, since this one lost items and the other gained
        // them.
        RealmHelper.getInstance().updateAlbumThumbnail(this.albumId);
        RealmHelper.getInstance().updateAlbumThumbnail(newAlbumId);

        // The host gets the same completion callback as after a delete.
        if (listener != null) {
            listener.onDeleteListMedia();
        }
    }

    public final void executeDelete() {
        // Walks from the end, so removing position i shifts no position still to be visited: with
        // items 2 and 5 selected, 5 goes first and item 2 is still at 2.
        for (int i = mediaList.size() - 1; i >= 0; i--) {
            Media media = mediaList.get(i);
            if (media.isSelected()) {
                // For each selected item, the grid row, then the Realm record, then the stored
                // file are removed.
                mediaAdapter.removeMedia(i);
                RealmHelper.getInstance().deleteMedia(media);

                StorageUtils.deleteFile(media.getPathFile());
            }
        }

        // removeMedia has already redrawn the footer, or removed it with the last item.
        showEmptyLayoutIfNeed();

        // Only this album's thumbnail is updated, since only its items were removed.
        RealmHelper.getInstance().updateAlbumThumbnail(this.albumId);

        if (listener != null) {
            listener.onDeleteListMedia();
        }
    }

    public final void showEmptyLayoutIfNeed() {
        // Needs binding, so it works only after onCreateView; the empty layout shows exactly when
        // the list has no items.
        binding.layoutEmpty.setVisibility(mediaList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface FragmentInteractionListener {
        /**
         * Receives the selection count: 1 after a long click, the list size or 0 after select-all,
         * or a fresh count after a tap in selection mode.
         */
        void onUpdateNumberSelect(int numberSelect);

        void onLongClickMediaItem();

        void onMediaItemSelected(Media mediaItem, int index);

        /**
         * Receives only the selected items, never an empty list.
         */
        void onMoreActionListMedia(ArrayList<Media> listMedia);

        /**
         * Called after a delete and after a move, once the list and the album thumbnails have been
         * updated.
         */
        void onDeleteListMedia();
    }
}
