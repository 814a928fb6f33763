/*
 * Holds typed references to the views of activity_password_edit. inflate builds the layout without
 * a parent and hands it to bind. bind looks up eight required children in a fixed order: account,
 * notes, password, title, username and website fields, then the password and title input layouts.
 * It stops at the first missing one with a NullPointerException that names its resource, and
 * otherwise casts the root to LinearLayout and builds the binding.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import solmenia.app.photovault.R;

/**
 * View references for the activity_password_edit layout: the six fields and the two input
 * layouts that show the required-field errors.
 */
public final class ActivityPasswordEditBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText edittextAccount;

  @NonNull
  public final EditText edittextNotes;

  @NonNull
  public final EditText edittextPassword;

  @NonNull
  public final EditText edittextTitle;

  @NonNull
  public final EditText edittextUsername;

  @NonNull
  public final EditText edittextWebsite;

  /**
   * A Material TextInputLayout; bind requires it under input_layout_password and casts to this
   * class, so a view of any other class there throws ClassCastException.
   */
  @NonNull
  public final TextInputLayout inputLayoutPassword;

  @NonNull
  public final TextInputLayout inputLayoutTitle;

  /**
   * Stores the views as given, with no checks of its own; the missing-view checks live only in
   * bind.
   */
  public ActivityPasswordEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edittextAccount, @NonNull EditText edittextNotes,
      @NonNull EditText edittextPassword, @NonNull EditText edittextTitle,
      @NonNull EditText edittextUsername, @NonNull EditText edittextWebsite,
      @NonNull TextInputLayout inputLayoutPassword, @NonNull TextInputLayout inputLayoutTitle) {
    this.rootView = rootView;
    this.edittextAccount = edittextAccount;
    this.edittextNotes = edittextNotes;
    this.edittextPassword = edittextPassword;
    this.edittextTitle = edittextTitle;
    this.edittextUsername = edittextUsername;
    this.edittextWebsite = edittextWebsite;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputLayoutTitle = inputLayoutTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the activity's setContentView supplies the layout params.
    View root = inflater.inflate(R.layout.activity_password_edit, null, false);
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    // The only normal exit is the return inside the block, so the code after it runs only on a
    // break, with id still set to the view that was not found.
    missingId: {
      id = R.id.edittext_account;
      // findChildViewById searches the views beneath rootView, not the root itself, and casts the
      // result to the variable's type.
      EditText edittextAccount = ViewBindings.findChildViewById(rootView, id);
      if (edittextAccount == null) {
        break missingId;
      }

      id = R.id.edittext_notes;
      EditText edittextNotes = ViewBindings.findChildViewById(rootView, id);
      if (edittextNotes == null) {
        break missingId;
      }

      id = R.id.edittext_password;
      EditText edittextPassword = ViewBindings.findChildViewById(rootView, id);
      if (edittextPassword == null) {
        break missingId;
      }

      // Lookups follow alphabetical field order, not screen order; when several views are missing,
      // only the first in this order is reported.
      id = R.id.edittext_title;
      EditText edittextTitle = ViewBindings.findChildViewById(rootView, id);
      if (edittextTitle == null) {
        break missingId;
      }

      id = R.id.edittext_username;
      EditText edittextUsername = ViewBindings.findChildViewById(rootView, id);
      if (edittextUsername == null) {
        break missingId;
      }

      id = R.id.edittext_website;
      EditText edittextWebsite = ViewBindings.findChildViewById(rootView, id);
      if (edittextWebsite == null) {
        break missingId;
      }

      id = R.id.input_layout_password;
      // Once this point is reached, all six fields have been found; only the two input layouts
      // remain to check.
      TextInputLayout inputLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPassword == null) {
        break missingId;
      }

      id = R.id.input_layout_title;
      TextInputLayout inputLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityPasswordEditBinding((LinearLayout) rootView, edittextAccount,
          edittextNotes, edittextPassword, edittextTitle, edittextUsername, edittextWebsite,
          inputLayoutPassword, inputLayoutTitle);
    }
    // The full resource name of the missing id, for example one ending in id/input_layout_title.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is appended to the fixed message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
