/*
 * Binds the premium plan chooser. inflate builds the tree and bind looks up twenty-one child views
 * in field order. bind returns them in one binding or throws with the name of the first missing
 * id. The per-plan views come in three parallel sets of layout_*, btn_*, image_radio_* and
 * textview_price_*. Fields, constructor parameters and lookups keep each set in the same lifetime,
 * monthly, trial order.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View references for the activity_upgrade_premium_options layout: one framed row per plan
 * (layout_*, holding the clickable btn_* with its radio image and price), the continue button
 * and the sizing blocks. view_padding is a child of the LinearLayout layout_content.
 */
public final class ActivityUpgradePremiumOptionsBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnContinue;

  /**
   * Declared as LinearLayout despite the btn_ prefix, so the layout must give this id to a
   * LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout btnLifetime;

  @NonNull
  public final LinearLayout btnMonthly;

  @NonNull
  public final LinearLayout btnTrial;

  @NonNull
  public final ImageView imageRadioLifetime;

  @NonNull
  public final ImageView imageRadioMonthly;

  @NonNull
  public final ImageView imageRadioTrial;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutClose;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutLifetime;

  @NonNull
  public final LinearLayout layoutMonthly;

  @NonNull
  public final LinearLayout layoutReasons;

  @NonNull
  public final LinearLayout layoutSubscribe;

  @NonNull
  public final LinearLayout layoutTrial;

  @NonNull
  public final TextView textviewPriceLifetime;

  @NonNull
  public final TextView textviewPriceMonthly;

  @NonNull
  public final TextView textviewPriceTrial;

  /**
   * The one price-area TextView with no per-plan counterpart.
   */
  @NonNull
  public final TextView textviewSubscriptionInfo;

  /**
   * Plain View, so any view class with id view_padding satisfies bind.
   */
  @NonNull
  public final View viewPadding;

  /**
   * Parameters follow the field order exactly. Many share the type LinearLayout, so swapping two
   * of them still compiles but binds the wrong views. Keep this list and the call in bind in step.
   */
  public ActivityUpgradePremiumOptionsBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnClose, @NonNull Button btnContinue, @NonNull LinearLayout btnLifetime,
      @NonNull LinearLayout btnMonthly, @NonNull LinearLayout btnTrial,
      @NonNull ImageView imageRadioLifetime, @NonNull ImageView imageRadioMonthly,
      @NonNull ImageView imageRadioTrial, @NonNull LinearLayout layoutButtons,
      @NonNull LinearLayout layoutClose, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutLifetime, @NonNull LinearLayout layoutMonthly,
      @NonNull LinearLayout layoutReasons, @NonNull LinearLayout layoutSubscribe,
      @NonNull LinearLayout layoutTrial, @NonNull TextView textviewPriceLifetime,
      @NonNull TextView textviewPriceMonthly, @NonNull TextView textviewPriceTrial,
      @NonNull TextView textviewSubscriptionInfo, @NonNull View viewPadding) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContinue = btnContinue;
    this.btnLifetime = btnLifetime;
    this.btnMonthly = btnMonthly;
    this.btnTrial = btnTrial;
    this.imageRadioLifetime = imageRadioLifetime;
    this.imageRadioMonthly = imageRadioMonthly;
    this.imageRadioTrial = imageRadioTrial;
    this.layoutButtons = layoutButtons;
    this.layoutClose = layoutClose;
    this.layoutContent = layoutContent;
    this.layoutLifetime = layoutLifetime;
    this.layoutMonthly = layoutMonthly;
    this.layoutReasons = layoutReasons;
    this.layoutSubscribe = layoutSubscribe;
    this.layoutTrial = layoutTrial;
    this.textviewPriceLifetime = textviewPriceLifetime;
    this.textviewPriceMonthly = textviewPriceMonthly;
    this.textviewPriceTrial = textviewPriceTrial;
    this.textviewSubscriptionInfo = textviewSubscriptionInfo;
    this.viewPadding = viewPadding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpgradePremiumOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the activity's setContentView supplies the layout params.
    View root = inflater.inflate(R.layout.activity_upgrade_premium_options, null, false);
    return bind(root);
  }

  /**
   * Searches below rootView, not on it, since ViewBindings.findChildViewById skips the view it is
   * given; rootView itself is only cast.
   */
  @NonNull
  public static ActivityUpgradePremiumOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      // btn_close is the first lookup, so a tree with no views at all is reported as missing
      // btn_close.
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      // btn_lifetime, btn_monthly and btn_trial are looked up as LinearLayout. If the layout gives
      // any of these ids to a Button, the assignment throws ClassCastException rather than
      // reaching the missingId break.
      id = R.id.btn_lifetime;
      LinearLayout btnLifetime = ViewBindings.findChildViewById(rootView, id);
      if (btnLifetime == null) {
        break missingId;
      }

      id = R.id.btn_monthly;
      LinearLayout btnMonthly = ViewBindings.findChildViewById(rootView, id);
      if (btnMonthly == null) {
        break missingId;
      }

      id = R.id.btn_trial;
      LinearLayout btnTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnTrial == null) {
        break missingId;
      }

      id = R.id.image_radio_lifetime;
      ImageView imageRadioLifetime = ViewBindings.findChildViewById(rootView, id);
      if (imageRadioLifetime == null) {
        break missingId;
      }

      id = R.id.image_radio_monthly;
      ImageView imageRadioMonthly = ViewBindings.findChildViewById(rootView, id);
      if (imageRadioMonthly == null) {
        break missingId;
      }

      id = R.id.image_radio_trial;
      ImageView imageRadioTrial = ViewBindings.findChildViewById(rootView, id);
      if (imageRadioTrial == null) {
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

      id = R.id.layout_lifetime;
      LinearLayout layoutLifetime = ViewBindings.findChildViewById(rootView, id);
      if (layoutLifetime == null) {
        break missingId;
      }

      id = R.id.layout_monthly;
      LinearLayout layoutMonthly = ViewBindings.findChildViewById(rootView, id);
      if (layoutMonthly == null) {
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

      id = R.id.layout_trial;
      LinearLayout layoutTrial = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrial == null) {
        break missingId;
      }

      id = R.id.textview_price_lifetime;
      TextView textviewPriceLifetime = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceLifetime == null) {
        break missingId;
      }

      id = R.id.textview_price_monthly;
      TextView textviewPriceMonthly = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceMonthly == null) {
        break missingId;
      }

      id = R.id.textview_price_trial;
      TextView textviewPriceTrial = ViewBindings.findChildViewById(rootView, id);
      if (textviewPriceTrial == null) {
        break missingId;
      }

      id = R.id.textview_subscription_info;
      TextView textviewSubscriptionInfo = ViewBindings.findChildViewById(rootView, id);
      if (textviewSubscriptionInfo == null) {
        break missingId;
      }

      // Typed View, so this lookup can fail only by returning null.
      id = R.id.view_padding;
      View viewPadding = ViewBindings.findChildViewById(rootView, id);
      if (viewPadding == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new ActivityUpgradePremiumOptionsBinding((FrameLayout) rootView, btnClose, btnContinue,
          btnLifetime, btnMonthly, btnTrial, imageRadioLifetime, imageRadioMonthly, imageRadioTrial,
          layoutButtons, layoutClose, layoutContent, layoutLifetime, layoutMonthly, layoutReasons,
          layoutSubscribe, layoutTrial, textviewPriceLifetime, textviewPriceMonthly,
          textviewPriceTrial, textviewSubscriptionInfo, viewPadding);
    }
    // Trace: if every lookup succeeds until textview_subscription_info, id holds
    // R.id.textview_subscription_info and the message ends in id/textview_subscription_info.
    // view_padding is then never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
