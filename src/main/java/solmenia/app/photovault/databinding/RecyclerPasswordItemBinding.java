/*
 * Binds the password list row: a FrameLayout root with two ImageViews, two RelativeLayouts and
 * three TextViews, exposed as final fields. inflate builds the view tree from
 * recycler_password_item and hands it to bind. bind resolves seven children in a fixed order and
 * either constructs the binding or throws, naming the first absent child. getRoot returns the root
 * for callers that hand the row view to a container.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * All fields are final and set once in the constructor, so a binding always refers to the view
 * instances it was created with.
 */
public final class RecyclerPasswordItemBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final TextView textviewAccount;

  @NonNull
  public final TextView textviewDatetime;

  @NonNull
  public final TextView textviewTitle;

  @NonNull
  public final RelativeLayout viewBackground;

  public RecyclerPasswordItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteIcon,
      @NonNull ImageView imageView, @NonNull RelativeLayout layoutContent,
      @NonNull TextView textviewAccount, @NonNull TextView textviewDatetime,
      @NonNull TextView textviewTitle, @NonNull RelativeLayout viewBackground) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.imageView = imageView;
    this.layoutContent = layoutContent;
    this.textviewAccount = textviewAccount;
    this.textviewDatetime = textviewDatetime;
    this.textviewTitle = textviewTitle;
    this.viewBackground = viewBackground;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPasswordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself. When attachToParent is true, the addView call
    // below attaches it, so parent must then be non-null.
    View root = inflater.inflate(R.layout.recycler_password_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPasswordItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      // delete_icon is checked first. For example, if only textview_account and view_background
      // were missing, the exception would name textview_account, the fourth lookup, and
      // view_background would never be searched.
      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.textview_account;
      TextView textviewAccount = ViewBindings.findChildViewById(rootView, id);
      if (textviewAccount == null) {
        break missingId;
      }

      id = R.id.textview_datetime;
      TextView textviewDatetime = ViewBindings.findChildViewById(rootView, id);
      if (textviewDatetime == null) {
        break missingId;
      }

      id = R.id.textview_title;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      id = R.id.view_background;
      RelativeLayout viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      return new RecyclerPasswordItemBinding((FrameLayout) rootView, deleteIcon, imageView,
          layoutContent, textviewAccount, textviewDatetime, textviewTitle, viewBackground);
    }
    // Runs only after a break, with id still holding the value of the failed lookup. The
    // NullPointerException carries that resource's readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
