/*
 * Builds full-screen pager pages, one per media item, each with a zoomable image, a loading
 * spinner and a play button that only videos show. A video page shows the bitmap cached on the
 * item or decodes its stored thumbnail bytes. A photo page decodes the file itself, capped in size
 * when the file is over 2 MB. Images are requested with submit rather than into a view, so each
 * load callback sets the bitmap on its page. Because getItemPosition always answers POSITION_NONE,
 * notifyDataSetChanged after deletePage rebuilds every page, which also refreshes the positions
 * captured by the click handlers.
 */
package solmenia.app.photovault.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import solmenia.app.photovault.R;
import solmenia.app.photovault.models.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SlidingImageAdapter extends PagerAdapter {

    /**
     * Not final, so deallocActivity can clear it. The load callbacks cast it to Activity to reach
     * the UI thread, so it must be an Activity while pages load.
     */
    public Context context;
    public final LayoutInflater inflater;
    public final List<Media> mediaList;

    public SlidingImageAdapter.ClickListener clickListener;
    public interface ClickListener {
        void onItemClick(int position);
        void onPlayButtonClick(int position);
    }

    public SlidingImageAdapter(Context context, ArrayList<Media> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the inflated layout itself, so destroying a page just removes that
        // view.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.slide_item_layout, view, false);

        final PhotoView imageView = imageLayout.findViewById(R.id.photo_view);
        // Allows zooming in up to five times the fitted size.
        imageView.setMaximumScale(5);
        final ProgressBar loadingIndicator = imageLayout.findViewById(R.id.loading_bar);

        Media item = mediaList.get(position);
        loadingIndicator.setVisibility(View.VISIBLE);

        if (item.isVideo()) {
            if (item.getThumbnailBitmap() != null) {
                imageView.setImageBitmap(item.getThumbnailBitmap());
                loadingIndicator.setVisibility(View.GONE);
            } else {
                byte[] thumbnailBytes = item.getThumbnailBytes();
                // Decodes the stored thumbnail bytes with no size override or crop.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                        .asBitmap()
                        .load(thumbnailBytes);
                requestBuilder.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        ((Activity) context).runOnUiThread(() -> loadingIndicator.setVisibility(View.GONE));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Caches the decoded bitmap on the item, so a page built for this item
                        // later takes the cached branch above.
                        item.setThumbnailBitmap(resource);
                        ((Activity) context).runOnUiThread(() -> {
                            imageView.setImageBitmap(resource);
                            loadingIndicator.setVisibility(View.GONE);
                        });
                        // Returning true marks the result as handled here.
                        return true;
                    }
                }).submit();
            }
        } else {
            // Photos are read from their file on disk and scaled to fit inside the page without
            // cropping.
            Uri uri = Uri.fromFile(new File(item.getPathFile()));
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .fitCenter();

            requestBuilder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    ((Activity) context).runOnUiThread(() -> loadingIndicator.setVisibility(View.GONE));
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    ((Activity) context).runOnUiThread(() -> {
                        imageView.setImageBitmap(resource);
                        loadingIndicator.setVisibility(View.GONE);
                    });
                    return false;
                }
            });

            // large files are loaded with a size limit
            File file = new File(item.getPathFile());
            // File.length returns 0 when the file does not exist, so a missing file takes the
            // unlimited branch.
            long fileSizeInBytes = file.length();
            float fileSizeInMB = (float) fileSizeInBytes / (1024 * 1024);
            // A 5,242,880-byte file gives 5.0, so its decode is limited to 3000 by 3000 pixels. A
            // file of exactly 2,097,152 bytes gives 2.0 and loads unlimited. The check uses the
            // file size, not the pixel dimensions.
            if (fileSizeInMB > 2) {
                RequestOptions options = new RequestOptions()
                        .override(3000);
                requestBuilder.apply(options).submit();
            } else {
                requestBuilder.submit();
            }
        }

        // The position is captured when the page is built. It stays correct because every page is
        // rebuilt after a data change.
        imageView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });

        ImageButton playButton = imageLayout.findViewById(R.id.btn_play);
        playButton.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        playButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onPlayButtonClick(position);
            }
        });

        // Adds the page to the container at index 0 and returns the same view as the page key.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches the key returned by instantiateItem, which is the page view itself.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; // Indicates that the data set has changed and all views should be recreated.
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so the pager has nothing to pass back to restoreState.
        return null;
    }

    public void deletePage(int position) {
        // Positions at or past the end are ignored. After a removal every page is rebuilt, as
        // getItemPosition explains.
        if( mediaList.size() > position ) {
            mediaList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void deallocActivity() {
        // Drops the adapter's reference to the context. instantiateItem and the load callbacks
        // read this field, so call this only after no more pages will be built or loaded.
        context = null;
    }

    public void setOnItemClickListener(final SlidingImageAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
