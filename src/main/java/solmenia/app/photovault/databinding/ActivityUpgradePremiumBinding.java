/*
 * Binds the premium upgrade screen. inflate builds the tree and bind looks up its ten child views
 * in field order. bind returns them in one binding or throws with the name of the first id absent
 * from the tree.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View references for the activity_upgrade_premium layout. view_padding is a child of the
 * LinearLayout layout_content, so its params are LinearLayout.LayoutParams.
 */
public final class ActivityUpgradePremiumBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutClose;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutReasons;

  @NonNull
  public final LinearLayout layoutSubscribe;

  @NonNull
  public final TextView textviewPriceMonthly;

  @NonNull
  public final TextView textviewPriceOnetime;

  @NonNull
  public final TextView textviewPriceTrial;

  /**
   * Typed as plain View, so bind accepts whatever view class carries the id view_padding; only the
   * id is checked.
   */
  @NonNull
  public final View viewPadding;

  /**
   * Stores the references unchecked; use bind to get a binding whose fields are guaranteed
   * non-null.
   */
  public ActivityUpgradePremiumBinding(@NonNull FrameLayout rootView, @NonNull Button btnClose,
      @NonNull LinearLayout layoutButtons, @NonNull LinearLayout layoutClose,
      @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutReasons,
      @NonNull LinearLayout layoutSubscribe, @NonNull TextView textviewPriceMonthly,
      @NonNull TextView textviewPriceOnetime, @NonNull TextView textviewPriceTrial,
      @NonNull View viewPadding) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.layoutButtons = layoutButtons;
    this.layoutClose = layoutClose;
    this.layoutContent = layoutContent;
    this.layoutReasons = layoutReasons;
    this.layoutSubscribe = layoutSubscribe;
    this.textviewPriceMonthly = textviewPriceMonthly;
    this.textviewPriceOnetime = textviewPriceOnetime;
    this.textviewPriceTrial = textviewPriceTrial;
    this.viewPadding = viewPadding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpgradePremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the activity's setContentView supplies the layout params.
    View root = inflater.inflate(R.layout.activity_upgrade_premium, null, false);
    return bind(root);
  }

  /**
   * Ids such as btn_close, layout_buttons and view_padding are also looked up by
   * ActivityUpgradePremiumOptionsBinding. R.id values are app-wide, so each binding searches only
   * the tree it is handed, and the two bindings never mix views.
   */
  @NonNull
  public static ActivityUpgradePremiumBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      // id is set before each lookup so that the error path after a break can name the lookup that
      // failed.
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layout_close;
      LinearLayout layoutClose = ViewBindings.findChildViewById(rootView, id);
      if (layoutClose == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_reasons;
      LinearLayout layoutReasons = ViewBindings.findChildViewById(rootView, id);
      if (layoutReasons == null) {
        break missingId;
      }

      id = R.id.layout_subscribe;
      LinearLayout layoutSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscribe == null) {
        break missingId;
      }

      id = R.id.textview_price_monthly;
      TextView textviewPriceMonthly = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceMonthly == null) {
        break missingId;
      }

      id = R.id.textview_price_onetime;
      TextView textviewPriceOnetime = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceOnetime == null) {
        break missingId;
      }

      id = R.id.textview_price_trial;
      TextView textviewPriceTrial = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceTrial == null) {
        break missingId;
      }

      id = R.id.view_padding;
      // With View as the target type no cast can fail, so this lookup can fail only by returning
      // null.
      View viewPadding = ViewBindings.findChildViewById(rootView, id);
      if (viewPadding == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new ActivityUpgradePremiumBinding((FrameLayout) rootView, btnClose, layoutButtons,
          layoutClose, layoutContent, layoutReasons, layoutSubscribe, textviewPriceMonthly,
          textviewPriceOnetime, textviewPriceTrial, viewPadding);
    }
    // If layout_reasons were the first absent view, id would equal R.id.layout_reasons and the
    // message would end in id/layout_reasons. The views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
