/*
 * Binds a media cell layout: a LinearLayout root with play and thumbnail images, a RelativeLayout
 * and a ProgressBar, each kept as a final field. inflate creates the view tree and then calls
 * bind, so both entry points run the same lookups and the same missing-view check.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

public final class RecyclerMediaItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageviewPlay;

  @NonNull
  public final ImageView imageviewThumbnail;

  @NonNull
  public final RelativeLayout layoutSelected;

  @NonNull
  public final ProgressBar loadingIndicator;

  public RecyclerMediaItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageviewPlay,
      @NonNull ImageView imageviewThumbnail, @NonNull RelativeLayout layoutSelected,
      @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.imageviewPlay = imageviewPlay;
    this.imageviewThumbnail = imageviewThumbnail;
    this.layoutSelected = layoutSelected;
    this.loadingIndicator = loadingIndicator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerMediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent provide layout params while attachment stays under
    // this method's control. The view is added only when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerMediaItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss. If both the play and thumbnail
      // views were absent, the error would name imageview_play only, and the thumbnail would never
      // be searched.
      id = R.id.imageview_play;
      ImageView imageviewPlay = ViewBindings.findChildViewById(rootView, id);
      if (imageviewPlay == null) {
        break missingId;
      }

      id = R.id.imageview_thumbnail;
      ImageView imageviewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageviewThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_selected;
      RelativeLayout layoutSelected = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelected == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      return new RecyclerMediaItemBinding((LinearLayout) rootView, imageviewPlay, imageviewThumbnail,
          layoutSelected, loadingIndicator);
    }
    // getResourceName turns the int id into its full resource name, so the thrown message names
    // the missing view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
