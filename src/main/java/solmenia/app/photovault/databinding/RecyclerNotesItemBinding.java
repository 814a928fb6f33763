/*
 * Binds the notes list row: a FrameLayout root holding one ImageView, two RelativeLayouts and
 * three TextViews. bind resolves all six children in declaration order before building the object,
 * so a caller gets either a binding with every field set or an exception. inflate is a thin
 * wrapper that creates the views first.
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

public final class RecyclerNotesItemBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final TextView textviewDate;

  @NonNull
  public final TextView textviewIntro;

  @NonNull
  public final TextView textviewTitle;

  @NonNull
  public final RelativeLayout viewBackground;

  /**
   * Stores the views it is given without checking them. Callers other than bind must therefore
   * supply the matching children themselves.
   */
  public RecyclerNotesItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteIcon,
      @NonNull RelativeLayout layoutContent, @NonNull TextView textviewDate,
      @NonNull TextView textviewIntro, @NonNull TextView textviewTitle,
      @NonNull RelativeLayout viewBackground) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.layoutContent = layoutContent;
    this.textviewDate = textviewDate;
    this.textviewIntro = textviewIntro;
    this.textviewTitle = textviewTitle;
    this.viewBackground = viewBackground;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerNotesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view. Parent is used only for layout
    // params, and the explicit addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.recycler_notes_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerNotesItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    // The labeled block lets every failed lookup share one throw path. break skips the return,
    // leaving id set to the resource that was just searched for.
    missingId: {
      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.textview_date;
      TextView textviewDate = ViewBindings.findChildViewById(rootView, id);
      if (textviewDate == null) {
        break missingId;
      }

      id = R.id.textview_intro;
      TextView textviewIntro = ViewBindings.findChildViewById(rootView, id);
      if (textviewIntro == null) {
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

      // Reached only when all six lookups returned non-null. The cast requires the layout root to
      // be a FrameLayout.
      return new RecyclerNotesItemBinding((FrameLayout) rootView, deleteIcon, layoutContent,
          textviewDate, textviewIntro, textviewTitle, viewBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
