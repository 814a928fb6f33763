package solmenia.app.photovault.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import solmenia.app.photovault.R;
import solmenia.app.photovault.adapters.AlbumAdapter;
import solmenia.app.photovault.databinding.FragmentAlbumBinding;
import solmenia.app.photovault.enums.TypeModeAlbum;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.views.RecyclerItemTouchHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Album Management Fragment for PhotoVault
 * 
 * This fragment provides album management functionality:
 * 
 * Core Functionality:
 * - Displays list of albums
 * - Inserts newly added albums into the list
 * - Renames existing albums using input dialogs
 * - Deletes albums with confirmation and undo support
 * - Handles album selection through FragmentInteractionListener
 * 
 * User Experience:
 * - Swipe-to-delete gesture support
 * - Empty state with guide text when the list holds no album
 * - Upgrade item for free users
 * - Trial start integration
 * 
 * Technical Features:
 * - RecyclerView with AlbumAdapter for list display
 * - ItemTouchHelper integration for swipe-to-delete
 * - Dialog-based input for album renaming
 * - Realm database integration for data persistence
 * - Analytics event tracking
 * - Interstitial ad display after actions
 */
public class AlbumFragment extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    // ==================== CALLBACK INTERFACE ====================

    /**
     * Communication interface between AlbumFragment and its host activity
     * Handles album selection, deletion, and premium upgrade requests
     */
    public interface FragmentInteractionListener {

        /**
         * Called when user taps an album to view its contents
         * 
         * @param album Selected album object to navigate to
         */
        void onAlbumItemSelected(Album album);

        /**
         * Called when user deletes an album
         * 
         * @param albumName Name of deleted album
         */
        void onDeletedAlbum(String albumName);

        /**
         * Called when user taps the upgrade item
         */
        void onUpgradePremiumSelected();

        /**
         * Called when user starts free trial from upgrade item
         */
        void onStartTrialSelected();
    }

    // ==================== MEMBER VARIABLES ====================

    /** ViewBinding for fragment layout */
    public FragmentAlbumBinding binding;

    /** List containing albums and the upgrade item */
    public List<Object> objectList;

    /** RecyclerView adapter for album list display */
    public AlbumAdapter albumAdapter;

    /** Recently deleted album, kept for undo */
    public Album holdAlbum;

    /** Position of recently deleted item for undo functionality */
    public int deletedIndex = -1;

    /** Listener for host activity callbacks */
    public FragmentInteractionListener listener;

    // ==================== LIFECYCLE METHODS ====================

    /**
     * Associates fragment with the host activity callback interface
     * Validates that activity implements required interface
     * 
     * @param context Host activity context
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Validate activity implements required interface
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // message naming the host, rather than later on the first callback.
            this.listener = (FragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentInteractionListener");
        }
    }

    /**
     * Initializes fragment data and adapter setup
     * Loads albums from database and adds the upgrade item for free users
     * 
     * @param savedInstanceState Previous fragment state (unused for albums)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load albums from Realm database
        final ArrayList<Album> albums = RealmHelper.getInstance().fetchAlbums();

        // Create mutable list for adapter
        objectList = new ArrayList<>();
        objectList.addAll(albums);

        // Add upgrade item for free users
        if (!IAPHelper.getInstance().hasUpgradedPremium()) {
            // The upgrade row is the String "ALBUM_FRAGMENT". With zero or one album it goes at
            // the end, otherwise at index 2, after the first two albums. Example: 5 albums give
            // size 6, with the upgrade row at index 2 and albums at 0, 1 and 3 to 5.
            if (objectList.size() <= 1) {
                objectList.add("ALBUM_FRAGMENT");
            } else {
                objectList.add(2, "ALBUM_FRAGMENT");
            }
        }

        // Initialize RecyclerView adapter
        albumAdapter = new AlbumAdapter(getContext(), objectList);
    }

    /**
     * Creates the fragment's view hierarchy
     * 
     * @param inflater           LayoutInflater for inflating layout
     * @param container          Parent container ViewGroup
     * @param savedInstanceState Saved instance state (unused)
     * @return Root view of the fragment layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAlbumBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Configures UI components after view creation
     * Sets up RecyclerView, swipe gestures, and empty state
     * 
     * @param view               Fragment's root view
     * @param savedInstanceState Saved instance state (unused)
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Configure RecyclerView with adapter and touch handling
        setupRecyclerView();

        // Setup empty state layout with guide text
        setupEmptyLayout();

        // Show/hide empty state based on item count
        showEmptyLayoutIfNeed();
    }

    /**
     * Configures RecyclerView with LinearLayoutManager and item click handling
     * Sets up swipe-to-delete functionality with ItemTouchHelper
     */
    public final void setupRecyclerView() {
        // Configure linear layout manager for vertical list
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(albumAdapter);

        // Handle adapter item interactions
        albumAdapter.setOnItemClickListener(new AlbumAdapter.ClickListener() {

            @Override
            public void onUpgradeItemClick(int position) {
                // User tapped upgrade item - trigger premium upgrade flow
                if (listener != null) {
                    listener.onUpgradePremiumSelected();

                    // Track upgrade tap from album screen
                    AnalyticsUtils.logEvent("zz_tap_on_upgrade_item_album");
                }
            }

            @Override
            public void onStartTrialClick() {
                // User started free trial from upgrade item
                if (listener != null) {
                    listener.onStartTrialSelected();
                }
            }

            @Override
            public void onAlbumItemClick(int position) {
                // User tapped album - navigate to album content
                executeActionUser(position, TypeModeAlbum.select);
            }

            @Override
            public void onRenameItem(int position) {
                // User selected rename from album options
                executeActionUser(position, TypeModeAlbum.rename);
            }

            @Override
            public void onDeleteItem(int position) {
                // User selected delete from album options
                executeActionUser(position, TypeModeAlbum.delete);
            }
        });

        // Setup swipe-to-delete gesture support
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0,
                ItemTouchHelper.LEFT, this);
        // Swipe events from this callback arrive in onSwiped below, which routes them to the
        // delete confirmation.
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(binding.recyclerView);
    }

    public final void setupEmptyLayout() {
        // Setup empty-state guide text with album creation instructions
        String guideAddAlbum = getString(R.string.guide_add_album);
        binding.textviewGuide.setText(Html.fromHtml(guideAddAlbum));
    }

    public final void showEmptyLayoutIfNeed() {
        // Show/hide empty state based on the albums in the list; the upgrade row does not count
        boolean hasAlbum = false;
        for (Object object : objectList) {
            if (object instanceof Album) {
                hasAlbum = true;
                break;
            }
        }
        binding.layoutEmpty.setVisibility(hasAlbum ? View.GONE : View.VISIBLE);
    }

    /**
     * Moves the upgrade item to index 2 in the RecyclerView when it sits further down
     * Ensures upgrade prompt appears consistently in the same position
     */
    public final void resetPositionUpgradeView() {
        // Find and move upgrade item to position 2 for consistent placement
        for (int i = 0; i < objectList.size(); i++) {
            // Only an upgrade row below index 2 is moved; it is swapped with the album at index 2.
            // Example: addNewAlbum inserts at 1, pushing the row from 2 to 3, and the swap returns
            // it to 2.
            if (objectList.get(i) instanceof String && i > 2) {
                Collections.swap(objectList, 2, i);
                albumAdapter.notifyItemMoved(i, 2);
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        // After detach, every callback site finds listener null and skips the host call.
        super.onDetach();
        // Release the listener reference
        this.listener = null;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only album rows start a delete; a swiped upgrade row is ignored here.
        if (viewHolder instanceof AlbumAdapter.AlbumViewHolder) {
            executeActionUser(position, TypeModeAlbum.delete);
        }
    }

    /**
     * Executes different user actions based on the action mode
     * 
     * @param position Position of the album in the list
     * @param mode     Type of action to perform (select, rename, delete)
     */
    public final void executeActionUser(int position, TypeModeAlbum mode) {
        switch (mode) {
            case select:
                // Get the selected album and notify the listener
                Album selectedAlbum = (Album) objectList.get(position);
                if (listener != null) {
                    listener.onAlbumItemSelected(selectedAlbum);
                }

                // Track album selection event
                AnalyticsUtils.logEvent("zz_tap_album");
                break;

            case rename:
                // Show input dialog to rename the album
                showDialogInputRename(position);

                // Track rename action
                AnalyticsUtils.logEvent("zz_tap_rename_album");
                break;

            case delete:
                // Show confirmation dialog before deletion
                showDialogConfirmDelete(position);

                // Track delete action
                AnalyticsUtils.logEvent("zz_tap_delete_album");
        }
    }

    public final void showDialogConfirmDelete(final int position) {
        Album album = (Album) objectList.get(position);
        String title = getResources().getString(R.string.delete_album_title, album.getName());
        String message = getResources().getString(R.string.delete_album_msg);
        DialogHelper.getInstance().show(getContext(),
                title, message,
                getString(R.string.delete), getString(R.string.cancel),
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onPositiveActionHandler() {
                        deleteAlbum(position);
                    }

                    @Override
                    public void onNegativeActionHandler() {
                        // Cancel redraws the row so an item swiped away before the dialog returns
                        // to view.
                        albumAdapter.notifyItemChanged(position);
                    }
                });
    }

    public final void deleteAlbum(final int position) {
        // The album and its index are kept before removal so undoDelete can restore them. A second
        // delete before undo overwrites them, so only the latest one can be undone.
        holdAlbum = (Album) objectList.get(position);
        deletedIndex = position;
        albumAdapter.removeAlbum(position);

        showEmptyLayoutIfNeed();

        // holdAlbum stays referenced after the Realm delete; undoDelete passes it to restoreAlbum
        // and uses the returned album.
        RealmHelper.getInstance().deleteAlbum(holdAlbum);

        if (listener != null) {
            listener.onDeletedAlbum(holdAlbum.getName());
        }

        AnalyticsUtils.logEvent("zz_delete_album");

        AdsManager.getInstance().showInterstitial(getActivity(), false, null);
    }

    public final void showDialogInputRename(final int position) {
        Album album = (Album) objectList.get(position);
        DialogHelper.getInstance().showInputTextDialog(getContext(),
                getString(R.string.enter_album_name),
                album.getName(), false, new DialogHelper.DialogInputCallback() {
                    @Override
                    public void onDoneActionHandler(String text) {
                        // The index captured when the dialog opened is the row that gets
                        // refreshed.
                        updateAlbumName(album, text, position);
                    }

                    @Override
                    public void onCancelActionHandler() {

                    }
                });
    }

    /**
     * Order: Realm first, then the in-memory album, then updatedAlbum and a row refresh. For an
     * ordinary id, updatedAlbum finds the same entry and notifies it as well; for id "20002" it
     * reloads the whole list from Realm instead.
     */
    public final void updateAlbumName(Album album, String albumName, int position) {

        // Update in Realm
        RealmHelper.getInstance().updateAlbumName(album.getId(), albumName);

        // Update the current object
        album.setName(albumName);

        // Refresh the album entry in the list
        updatedAlbum(album);

        // Refresh row on UI thread
        if (getActivity() != null) {
            // Notify calls are posted to the UI thread, and skipped when the fragment has no
            // activity.
            getActivity().runOnUiThread(() -> {
                albumAdapter.notifyItemChanged(position);
            });
        }

        // Log analytics
        AnalyticsUtils.logEvent("zz_update_name_album");

        AdsManager.getInstance().showInterstitial(getActivity(), false, null);
    }

    public void addNewAlbum(Album album) {
        if (objectList != null) {
            // New albums go in at index 1, below the first row, or at index 0 when the list is
            // empty. Before onCreate objectList is null and the call does nothing.
            int index = Math.min(1, objectList.size());
            objectList.add(index, album);
            albumAdapter.notifyItemInserted(index);
            binding.recyclerView.scrollToPosition(index);

            // Update upgrade item position
            resetPositionUpgradeView();
            showEmptyLayoutIfNeed();
        }
    }

    public void undoDelete() {
        // A deletedIndex of -1 or a null holdAlbum means no delete is pending, so undo does
        // nothing.
        if (deletedIndex == -1 || holdAlbum == null)
            return;

        // The album returned by restoreAlbum, not holdAlbum, is put back at the old index.
        Album restoredAlbum = RealmHelper.getInstance().restoreAlbum(holdAlbum);

        albumAdapter.restoreAlbum(restoredAlbum, deletedIndex);

        // Clearing both allows only one undo per delete.
        deletedIndex = -1;
        holdAlbum = null;

        showEmptyLayoutIfNeed();

        AnalyticsUtils.logEvent("zz_undo_delete_album");

        AdsManager.getInstance().triggerShowFullAds(getActivity(), null);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updatedAlbum(Album album) {
        if (objectList == null)
            return;

        // This album id triggers a full reload of the list
        if (album.getId().equals("20002")) {
            final ArrayList<Album> albums = RealmHelper.getInstance().fetchAlbums();

            objectList.clear();
            objectList.addAll(albums);

            // Same upgrade-row placement as onCreate.
            if (!IAPHelper.getInstance().hasUpgradedPremium()) {
                if (objectList.size() <= 1) {
                    objectList.add("ALBUM_FRAGMENT");
                } else {
                    objectList.add(2, "ALBUM_FRAGMENT");
                }
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    albumAdapter.notifyDataSetChanged();
                });
            }
        } else {
            for (int i = 0; i < objectList.size(); i++) {
                Object object = objectList.get(i);
                if (object instanceof Album) {
                    Album objectAlbum = (Album) object;
                    if (objectAlbum.getId().equals(album.getId())) {

                        // Only the thumbnail bytes are copied; the loop ends at the first album
                        // with a matching id.
                        objectAlbum.setThumbnailBytes(album.getThumbnailBytes());

                        // Refresh row on UI thread
                        if (getActivity() != null) {
                            int itemPosition = i;
                            getActivity().runOnUiThread(() -> {
                                albumAdapter.notifyItemChanged(itemPosition);
                            });
                        }

                        return;
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateView() {
        if (objectList == null)
            return;

        if (IAPHelper.getInstance().hasUpgradedPremium()) {
            for (Object object : objectList) {
                // Removes the first String entry, the upgrade row. The break right after remove
                // keeps the for-each iterator from throwing ConcurrentModificationException.
                if (object instanceof String) {
                    objectList.remove(object);
                    break;
                }
            }

            // Full refresh, since the removed row's index was not tracked.
            albumAdapter.notifyDataSetChanged();
        } else {
            boolean hasUpgradeItem = false;
            for (Object object : objectList) {
                if (object instanceof String) {
                    hasUpgradeItem = true;
                    break;
                }
            }

            // Adds the upgrade row only when missing, using the onCreate placement. Example: with
            // one album it is appended at index 1; with three it goes to index 2.
            if (!hasUpgradeItem) {
                final int position;
                if (objectList.size() <= 1) {
                    objectList.add("ALBUM_FRAGMENT");
                    position = objectList.size() - 1;
                } else {
                    objectList.add(2, "ALBUM_FRAGMENT");
                    position = 2;
                }

                albumAdapter.notifyItemInserted(position);
            }
        }
    }
}
