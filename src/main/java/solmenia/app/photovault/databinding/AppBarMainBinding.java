/*
 * Binds the app bar section of the main screen. bind looks up five child views in field order and
 * returns them with the root, or throws with the name of the first missing id. There is no inflate
 * method, so this binding can only be made from a view tree that already exists.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import solmenia.app.photovault.R;

/**
 * View references for the app_bar_main layout, included in activity_main with the id
 * layout_content; ActivityMainBinding binds it.
 */
public final class AppBarMainBinding {
  /**
   * The view passed to bind, which must itself be a LinearLayout because of the cast before the
   * return.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton fabAddNew;

  @NonNull
  public final LinearLayout layoutAction;

  @NonNull
  public final LinearLayout layoutAds;

  @NonNull
  public final Toolbar toolbar;

  public AppBarMainBinding(@NonNull LinearLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton fabAddNew,
      @NonNull LinearLayout layoutAction, @NonNull LinearLayout layoutAds,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.fabAddNew = fabAddNew;
    this.layoutAction = layoutAction;
    this.layoutAds = layoutAds;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Searches below rootView, not on it, so rootView must be the root of the app bar layout and
   * must hold all five ids beneath it.
   */
  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.fab_add_new;
      // FloatingActionButton extends ImageButton, but a plain ImageButton with this id is not a
      // FloatingActionButton and fails the cast at this assignment.
      FloatingActionButton fabAddNew = ViewBindings.findChildViewById(rootView, id);
      if (fabAddNew == null) {
        break missingId;
      }

      id = R.id.layout_action;
      LinearLayout layoutAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutAction == null) {
        break missingId;
      }

      id = R.id.layout_ads;
      LinearLayout layoutAds = ViewBindings.findChildViewById(rootView, id);
      if (layoutAds == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new AppBarMainBinding((LinearLayout) rootView, coordinatorLayout, fabAddNew,
          layoutAction, layoutAds, toolbar);
    }
    // id holds the failed lookup's id. For example, a tree without a toolbar gives a message
    // ending in id/toolbar, once the four earlier lookups have succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
