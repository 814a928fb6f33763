/*
 * Typed access to one recycler_album_dialog_item row. inflate hands the new root to bind, which
 * needs imageview_thumbnail and then textview_name, and throws naming the first one not found.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View references for the recycler_album_dialog_item layout, a row of the album picker.
 */
public final class RecyclerAlbumDialogItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageviewThumbnail;

  @NonNull
  public final TextView textviewName;

  public RecyclerAlbumDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageviewThumbnail, @NonNull TextView textviewName) {
    this.rootView = rootView;
    this.imageviewThumbnail = imageviewThumbnail;
    this.textviewName = textviewName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerAlbumDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here; attaching, if asked, is done by the next
    // step.
    View root = inflater.inflate(R.layout.recycler_album_dialog_item, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerAlbumDialogItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      id = R.id.imageview_thumbnail;
      ImageView imageviewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageviewThumbnail == null) {
        break missingId;
      }

      id = R.id.textview_name;
      TextView textviewName = ViewBindings.findChildViewById(rootView, id);
      if (textviewName == null) {
        break missingId;
      }

      // The root is cast unchecked: a root that is not a LinearLayout throws ClassCastException
      // here.
      return new RecyclerAlbumDialogItemBinding((LinearLayout) rootView, imageviewThumbnail,
          textviewName);
    }
    // For example, without textview_name the message ends with
    // solmenia.app.photovault:id/textview_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
