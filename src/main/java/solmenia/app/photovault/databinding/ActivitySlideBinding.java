/*
 * Gives typed access to the slide screen's views. inflate builds the tree and passes its root to
 * bind, which looks up the ten child views in field order. bind returns them together or throws
 * with the name of the first id absent from the tree.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import solmenia.app.photovault.R;

/**
 * View references for the activity_slide layout: the pager, the top bar with date, time and
 * page, the bottom action bar and the ads layout.
 */
public final class ActivitySlideBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnForward;

  @NonNull
  public final Button btnPrev;

  @NonNull
  public final LinearLayout layoutAction;

  @NonNull
  public final LinearLayout layoutAds;

  @NonNull
  public final LinearLayout layoutToolbar;

  @NonNull
  public final TextView textviewDate;

  @NonNull
  public final TextView textviewPage;

  @NonNull
  public final TextView textviewTime;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Assigns the references without checking them; only bind ensures that they are non-null and
   * come from one tree.
   */
  public ActivitySlideBinding(@NonNull RelativeLayout rootView, @NonNull Button btnEdit,
      @NonNull Button btnForward, @NonNull Button btnPrev, @NonNull LinearLayout layoutAction,
      @NonNull LinearLayout layoutAds, @NonNull LinearLayout layoutToolbar,
      @NonNull TextView textviewDate, @NonNull TextView textviewPage,
      @NonNull TextView textviewTime, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnForward = btnForward;
    this.btnPrev = btnPrev;
    this.layoutAction = layoutAction;
    this.layoutAds = layoutAds;
    this.layoutToolbar = layoutToolbar;
    this.textviewDate = textviewDate;
    this.textviewPage = textviewPage;
    this.textviewTime = textviewTime;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySlideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the activity's setContentView supplies the layout params.
    View root = inflater.inflate(R.layout.activity_slide, null, false);
    return bind(root);
  }

  /**
   * Adding a view to this binding takes three edits that must agree: a field, a constructor
   * parameter in the matching position, and a lookup here before the return.
   */
  @NonNull
  public static ActivitySlideBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      id = R.id.btn_edit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      // The order of the lookups decides which id is reported. With both btn_forward and btn_prev
      // absent, the break happens at btn_forward and btn_prev is never checked.
      id = R.id.btn_forward;
      Button btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      Button btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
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

      id = R.id.layout_toolbar;
      LinearLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      id = R.id.textview_date;
      TextView textviewDate = ViewBindings.findChildViewById(rootView, id);
      if (textviewDate == null) {
        break missingId;
      }

      id = R.id.textview_page;
      TextView textviewPage = ViewBindings.findChildViewById(rootView, id);
      if (textviewPage == null) {
        break missingId;
      }

      id = R.id.textview_time;
      TextView textviewTime = ViewBindings.findChildViewById(rootView, id);
      if (textviewTime == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // A view with id view_pager that is not a ViewPager fails with ClassCastException at this
      // assignment, not through the missingId break.
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ActivitySlideBinding((RelativeLayout) rootView, btnEdit, btnForward, btnPrev,
          layoutAction, layoutAds, layoutToolbar, textviewDate, textviewPage, textviewTime,
          viewPager);
    }
    // id still holds the failed lookup's id. For example, if only the pager were absent it would
    // be R.id.view_pager, which resolves to a name ending in id/view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
