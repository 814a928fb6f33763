/*
 * Holds typed references to the views of activity_notes_edit. inflate builds the layout without a
 * parent and hands it to bind. bind checks edittext_text, layout_ads, textview_date and toolbar in
 * that order, and stops at the first missing one with a NullPointerException that names its
 * resource. When all are found, it casts the root to LinearLayout and builds the binding.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View references for the activity_notes_edit layout; all four child views are required.
 */
public final class ActivityNotesEditBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText edittextText;

  @NonNull
  public final LinearLayout layoutAds;

  @NonNull
  public final TextView textviewDate;

  /**
   * The AppCompat Toolbar class; a view under R.id.toolbar of any other class throws
   * ClassCastException during bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the views as given, with no checks of its own.
   */
  public ActivityNotesEditBinding(@NonNull LinearLayout rootView, @NonNull EditText edittextText,
      @NonNull LinearLayout layoutAds, @NonNull TextView textviewDate, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.edittextText = edittextText;
    this.layoutAds = layoutAds;
    this.textviewDate = textviewDate;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotesEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the activity's setContentView supplies the layout params.
    View root = inflater.inflate(R.layout.activity_notes_edit, null, false);
    return bind(root);
  }

  @NonNull
  public static ActivityNotesEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    // The block's only normal exit is the return inside it, so the code after it runs only when a
    // break leaves id holding the missing view's id.
    missingId: {
      id = R.id.edittext_text;
      // findChildViewById searches the views beneath rootView, not the root itself, and casts its
      // result to the variable's type.
      EditText edittextText = ViewBindings.findChildViewById(rootView, id);
      if (edittextText == null) {
        break missingId;
      }

      id = R.id.layout_ads;
      LinearLayout layoutAds = ViewBindings.findChildViewById(rootView, id);
      if (layoutAds == null) {
        break missingId;
      }

      id = R.id.textview_date;
      TextView textviewDate = ViewBindings.findChildViewById(rootView, id);
      if (textviewDate == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityNotesEditBinding((LinearLayout) rootView, edittextText, layoutAds,
          textviewDate, toolbar);
    }
    // A name of the form package:id/entry, for example one ending in id/toolbar when the toolbar
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
