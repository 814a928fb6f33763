/*
 * Holds typed references to the password viewer screen's views, each found once by id and then
 * reached through a final field. inflate builds the view tree from the layout and passes its root
 * to bind. bind looks up the fourteen child views in field order. It either returns one binding
 * holding all of them or throws with the name of the first id it could not find. Because the
 * fields are final, a binding always belongs to one view tree; a new tree needs a new call to bind
 * or inflate.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View references for the activity_password_viewer layout; each optional field sits in its own
 * layout so that it can be hidden when empty.
 */
public final class ActivityPasswordViewerBinding {
  /**
   * The view handed to bind, cast to LinearLayout; it is the only reference not found by id.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnOpenLink;

  @NonNull
  public final ImageButton btnShowPass;

  @NonNull
  public final LinearLayout layoutAccount;

  @NonNull
  public final LinearLayout layoutAds;

  @NonNull
  public final LinearLayout layoutNotes;

  @NonNull
  public final LinearLayout layoutUsername;

  @NonNull
  public final LinearLayout layoutWebsite;

  @NonNull
  public final TextView textviewAccount;

  @NonNull
  public final TextView textviewNotes;

  @NonNull
  public final TextView textviewPassword;

  @NonNull
  public final TextView textviewUpdateTime;

  @NonNull
  public final TextView textviewUsername;

  @NonNull
  public final TextView textviewWebsite;

  @NonNull
  public final Toolbar toolbar;

  public ActivityPasswordViewerBinding(@NonNull LinearLayout rootView, @NonNull Button btnOpenLink,
      @NonNull ImageButton btnShowPass, @NonNull LinearLayout layoutAccount,
      @NonNull LinearLayout layoutAds, @NonNull LinearLayout layoutNotes,
      @NonNull LinearLayout layoutUsername, @NonNull LinearLayout layoutWebsite,
      @NonNull TextView textviewAccount, @NonNull TextView textviewNotes,
      @NonNull TextView textviewPassword, @NonNull TextView textviewUpdateTime,
      @NonNull TextView textviewUsername, @NonNull TextView textviewWebsite,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnOpenLink = btnOpenLink;
    this.btnShowPass = btnShowPass;
    this.layoutAccount = layoutAccount;
    this.layoutAds = layoutAds;
    this.layoutNotes = layoutNotes;
    this.layoutUsername = layoutUsername;
    this.layoutWebsite = layoutWebsite;
    this.textviewAccount = textviewAccount;
    this.textviewNotes = textviewNotes;
    this.textviewPassword = textviewPassword;
    this.textviewUpdateTime = textviewUpdateTime;
    this.textviewUsername = textviewUsername;
    this.textviewWebsite = textviewWebsite;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root that was passed to bind, the same object on every call.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A layout that lacks any required id fails here, inside bind, rather than later when the field
   * is first used.
   */
  @NonNull
  public static ActivityPasswordViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the activity's setContentView supplies the layout params.
    View root = inflater.inflate(R.layout.activity_password_viewer, null, false);
    return bind(root);
  }

  /**
   * Searches below rootView, not on rootView itself, because ViewBindings.findChildViewById skips
   * the view it is given. Each lookup that returns null breaks to the shared error path, so one
   * call reports at most one missing id.
   */
  @NonNull
  public static ActivityPasswordViewerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the id whose
      // lookup failed.
      id = R.id.btn_open_link;
      // findChildViewById is generic, so its result is cast to Button here; a view with this id of
      // another class throws ClassCastException at this assignment instead of breaking out.
      Button btnOpenLink = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenLink == null) {
        break missingId;
      }

      id = R.id.btn_show_pass;
      ImageButton btnShowPass = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPass == null) {
        break missingId;
      }

      id = R.id.layout_account;
      LinearLayout layoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccount == null) {
        break missingId;
      }

      id = R.id.layout_ads;
      LinearLayout layoutAds = ViewBindings.findChildViewById(rootView, id);
      if (layoutAds == null) {
        break missingId;
      }

      id = R.id.layout_notes;
      LinearLayout layoutNotes = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotes == null) {
        break missingId;
      }

      id = R.id.layout_username;
      LinearLayout layoutUsername = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsername == null) {
        break missingId;
      }

      id = R.id.layout_website;
      LinearLayout layoutWebsite = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebsite == null) {
        break missingId;
      }

      id = R.id.textview_account;
      TextView textviewAccount = ViewBindings.findChildViewById(rootView, id);
      if (textviewAccount == null) {
        break missingId;
      }

      id = R.id.textview_notes;
      TextView textviewNotes = ViewBindings.findChildViewById(rootView, id);
      if (textviewNotes == null) {
        break missingId;
      }

      id = R.id.textview_password;
      TextView textviewPassword = ViewBindings.findChildViewById(rootView, id);
      if (textviewPassword == null) {
        break missingId;
      }

      id = R.id.textview_update_time;
      TextView textviewUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (textviewUpdateTime == null) {
        break missingId;
      }

      id = R.id.textview_username;
      TextView textviewUsername = ViewBindings.findChildViewById(rootView, id);
      if (textviewUsername == null) {
        break missingId;
      }

      id = R.id.textview_website;
      TextView textviewWebsite = ViewBindings.findChildViewById(rootView, id);
      if (textviewWebsite == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityPasswordViewerBinding((LinearLayout) rootView, btnOpenLink, btnShowPass,
          layoutAccount, layoutAds, layoutNotes, layoutUsername, layoutWebsite, textviewAccount,
          textviewNotes, textviewPassword, textviewUpdateTime, textviewUsername, textviewWebsite,
          toolbar);
    }
    // Trace: if btn_open_link through layout_ads are found but layout_notes is absent, the fifth
    // check breaks with id equal to R.id.layout_notes. getResourceName then returns a
    // package:type/entry string ending in id/layout_notes.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
