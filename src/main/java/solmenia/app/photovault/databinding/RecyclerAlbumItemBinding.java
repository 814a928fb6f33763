/*
 * Typed access to one recycler_album_item row. bind resolves four required views in order:
 * btn_setting, imageview_thumbnail, layout_content and textview_name. It constructs the binding
 * only when all four are found, so no field is null; otherwise it throws NullPointerException
 * naming the first one missing.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View references for the recycler_album_item layout. layout_content is the RelativeLayout that
 * RecyclerItemTouchHelper moves on a swipe.
 */
public final class RecyclerAlbumItemBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button btnSetting;

  @NonNull
  public final ImageView imageviewThumbnail;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final TextView textviewName;

  public RecyclerAlbumItemBinding(@NonNull FrameLayout rootView, @NonNull Button btnSetting,
      @NonNull ImageView imageviewThumbnail, @NonNull RelativeLayout layoutContent,
      @NonNull TextView textviewName) {
    this.rootView = rootView;
    this.btnSetting = btnSetting;
    this.imageviewThumbnail = imageviewThumbnail;
    this.layoutContent = layoutContent;
    this.textviewName = textviewName;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; the row is added to it below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_album_item, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerAlbumItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      // The lookup order decides which id is reported: with both btn_setting and textview_name
      // absent, btn_setting is named.
      id = R.id.btn_setting;
      Button btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.imageview_thumbnail;
      ImageView imageviewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageviewThumbnail == null) {
        break missingId;
      }

      // Here layout_content is looked up as a RelativeLayout; the same id in activity_main is
      // bound as an included AppBarMainBinding instead.
      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.textview_name;
      TextView textviewName = ViewBindings.findChildViewById(rootView, id);
      if (textviewName == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new RecyclerAlbumItemBinding((FrameLayout) rootView, btnSetting, imageviewThumbnail,
          layoutContent, textviewName);
    }
    // The name comes back in package:type/entry form, such as
    // solmenia.app.photovault:id/layout_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
