/*
 * Shows a grid of media items followed by one footer row that sums up how many photos and videos
 * the list holds. The adapter works directly on the caller's list, so removeMedia and clickOnItem
 * change that list in place. Each row draws its thumbnail through Glide. A video uses the bitmap
 * cached on its Media item or decodes its stored thumbnail bytes. A photo is decoded from its
 * file, and on first success its thumbnail bytes are saved through RealmHelper. Selection state
 * lives on each Media item but is drawn only while isSelecting is on, and row clicks flow back to
 * one ClickListener.
 */
package solmenia.app.photovault.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import solmenia.app.photovault.R;
import solmenia.app.photovault.databinding.RecyclerMediaFooterItemBinding;
import solmenia.app.photovault.databinding.RecyclerMediaItemBinding;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.ImageUtils;

import java.io.File;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<Media> mediaList;
    /**
     * Selection overlays are drawn only while this is true. Changing it through setSelecting does
     * not redraw any row, so the caller must refresh the list afterwards.
     */
    public boolean isSelecting = false;

    /**
     * Receives row taps and long presses as adapter positions. When it is null, taps in selection
     * mode still toggle the item, but nothing else is told.
     */
    public ClickListener clickListener;
    public interface ClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public MediaAdapter(Context context, List<Media> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 2 is the footer, 1 a media item
        if (viewType == 2) {
            return new FooterViewHolder(RecyclerMediaFooterItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        } else {
            return new MediaViewHolder(RecyclerMediaItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The counts cover the whole list, and videos is every item that is not a photo. For 2
            // photos and 1 video, summary_media gets 2, "s", 1 and "" as its arguments.
            int photos = getTotalPhoto();
            int videos = mediaList.size() - photos;

            if (photos > 0 && videos > 0) {
                footerViewHolder.binding.textviewSummary.setText(context.getResources().getString(R.string.summary_media,
                        photos, (photos > 1 ? "s" : ""), videos, (videos > 1 ? "s" : "")));
            } else if (photos > 0) {
                footerViewHolder.binding.textviewSummary.setText(context.getResources().getString(R.string.summary_photo,
                        photos, (photos > 1 ? "s" : "")));
            } else {
                // The footer exists only when the list is non-empty, so this branch means every
                // item is a video and videos is at least 1.
                footerViewHolder.binding.textviewSummary.setText(context.getResources().getString(R.string.summary_video,
                        videos, (videos > 1 ? "s" : "")));
            }
        } else {
            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;

            Media mediaItem = mediaList.get(position);
            // An item's own selected flag is ignored outside selection mode. Leaving the mode
            // therefore hides every overlay on the next bind without clearing the flags.
            boolean selected = isSelecting && mediaItem.isSelected();
            mediaViewHolder.binding.layoutSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
            mediaViewHolder.binding.imageviewPlay.setVisibility(mediaItem.isVideo() ? View.VISIBLE : View.GONE);
            // The spinner is shown on each bind. The cached branch hides it, and so do the load
            // callbacks, on failure as well as success.
            mediaViewHolder.binding.loadingIndicator.setVisibility(View.VISIBLE);

            if (mediaItem.isVideo()) {
                if (mediaItem.getThumbnailBitmap() != null) {
                    // Cancels a load still running for the item this view showed before.
                    Glide.with(context).clear(mediaViewHolder.binding.imageviewThumbnail);
                    mediaViewHolder.binding.loadingIndicator.setVisibility(View.GONE);
                    mediaViewHolder.binding.imageviewThumbnail.setImageBitmap(mediaItem.getThumbnailBitmap());
                } else {
                    // Clears the image left by the previous item bound to this recycled view, so
                    // it does not show while the bytes decode.
                    mediaViewHolder.binding.imageviewThumbnail.setImageBitmap(null);
                    // The request is tied to the view, so binding the view again cancels it and
                    // releases its bitmap. The view is updated through runOnUiThread, which
                    // requires the context to be an Activity.
                    Glide.with(context)
                            .asBitmap()
                            .centerCrop()
                            .apply(new RequestOptions().override(300, 300))
                            .load(mediaItem.getThumbnailBytes())
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    ((Activity) context).runOnUiThread(() -> mediaViewHolder.binding.loadingIndicator.setVisibility(View.GONE));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Caches a copy of the decoded thumbnail on the item for later
                                    // binds, since the loader reuses its own bitmap once released.
                                    mediaItem.setThumbnailBitmap(resource.copy(resource.getConfig(), false));
                                    ((Activity) context).runOnUiThread(() -> {
                                        mediaViewHolder.binding.imageviewThumbnail.setImageBitmap(resource);
                                        mediaViewHolder.binding.loadingIndicator.setVisibility(View.GONE);
                                    });
                                    // Returning true tells Glide the result was handled here, so
                                    // Glide does not set the bitmap itself; the runOnUiThread
                                    // block does that.
                                    return true;
                                }
                            })
                            .into(mediaViewHolder.binding.imageviewThumbnail);
                }
            } else {
                // Photos are decoded from their file on disk rather than from stored bytes.
                Uri uri = Uri.fromFile(new File(mediaItem.getPathFile()));
                mediaViewHolder.binding.imageviewThumbnail.setImageBitmap(null);
                // Decodes at most 300 by 300 pixels with a centre crop, the same size the video
                // thumbnails use.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                        .asBitmap()
                        .apply(new RequestOptions().override(300, 300))
                        .load(uri)
                        .centerCrop();

                requestBuilder.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        ((Activity) context).runOnUiThread(() -> mediaViewHolder.binding.loadingIndicator.setVisibility(View.GONE));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Thumbnail bytes are written only once per item. After the first
                        // successful load the field is non-null, so later binds skip both the
                        // conversion and the database write.
                        if (mediaItem.getThumbnailBytes() == null) {
                            mediaItem.setThumbnailBytes(ImageUtils.imageBytes(resource));
                            RealmHelper.getInstance().updateMediaThumbnailBytes(mediaItem);
                        }
                        ((Activity) context).runOnUiThread(() -> {
                            mediaViewHolder.binding.imageviewThumbnail.setImageBitmap(resource);
                            mediaViewHolder.binding.loadingIndicator.setVisibility(View.GONE);
                        });
                        // Returning false leaves Glide to set the bitmap on the view as well as
                        // the block above.
                        return false;
                    }
                }).into(mediaViewHolder.binding.imageviewThumbnail);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one position for the footer, but only when there is at least one item; an empty
        // list shows nothing at all. With 3 items the count is 4 and the footer sits at position
        // 3.
        return mediaList.size() > 0 ? mediaList.size() + 1 : mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ?
                2 : 1;
    }

    /**
     * Rows after the removed position shift up, and the footer position moves with them. The
     * footer is redrawn with the new counts, or removed along with the last item.
     */
    public void removeMedia(int position) {
        mediaList.remove(position);
        notifyItemRemoved(position);
        // With one item left, removing position 0 moves the footer from position 1 to position 0,
        // so position 0 is removed a second time to drop it. Otherwise the footer now sits at
        // mediaList.size() and is rebound there.
        if (mediaList.isEmpty()) {
            notifyItemRemoved(0);
        } else {
            notifyItemChanged(mediaList.size());
        }
    }

    public void clickOnItem(int position) {
        Media item = mediaList.get(position);
        item.setSelected(!item.isSelected());
        // The item is passed as a payload, but only the two-argument onBindViewHolder is
        // overridden, so the whole row is rebound and the overlay is redrawn.
        notifyItemChanged(position, item);
    }

    public boolean isFooter(int position) {
        // The footer always sits just past the last item, so this check stays correct after any
        // change to the list size.
        return (position == mediaList.size());
    }

    /**
     * Counts every item that is not a video by walking the whole list, so each footer bind costs
     * one full pass.
     */
    public final int getTotalPhoto() {
        int photosCount = 0;

        for (Media media : mediaList) {
            if (!media.isVideo()) {
                photosCount++;
            }
        }
        return photosCount;
    }

    public boolean isSelecting() {
        return isSelecting;
    }

    public void setSelecting(boolean selecting) {
        isSelecting = selecting;
    }

    public void setOnItemClickListener(final ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public RecyclerMediaItemBinding binding;

        public MediaViewHolder(RecyclerMediaItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // In selection mode a tap toggles the item first. The listener is then still told, so
            // it sees the new selected state.
            if (isSelecting) {
                clickOnItem(getAdapterPosition());
            }
            if (clickListener != null) {
                clickListener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Long presses are forwarded only outside selection mode. Returning false reports the
            // long press as not consumed.
            if (!isSelecting) {
                if (clickListener != null) {
                    clickListener.onItemLongClick(getAdapterPosition());
                }
            }
            return false;
        }

    }

    /**
     * Static because it only holds the footer binding and needs nothing from the adapter.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RecyclerMediaFooterItemBinding binding;

        public FooterViewHolder(RecyclerMediaFooterItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
