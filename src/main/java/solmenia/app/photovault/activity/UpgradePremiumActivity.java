/*
 * Shows the purchase screen for a one-time product and two subscriptions. It fills in their prices
 * from the billing client's product details map and starts a billing flow when a buy button is
 * tapped. onCreate takes the shared billing helper from the application, registers for config
 * changes and paints placeholder prices. showPrices then replaces those placeholders from the
 * current map, and again on each purchase update event. Config values decide which subscription
 * ids are priced and bought, whether the subscribe section shows, and how long the close button
 * stays hidden. onDestroy removes the config observer registered in onCreate.
 */
package solmenia.app.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;

import solmenia.app.photovault.R;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.billing.BillingClientLifecycle;
import solmenia.app.photovault.databinding.ActivityUpgradePremiumBinding;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.interfaces.ConfigAppRepositoryObserver;
import solmenia.app.photovault.observable.ConfigAppRepository;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.ConnectionLiveData;
import solmenia.app.photovault.utils.Utils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UpgradePremiumActivity extends BaseActivity implements ConfigAppRepositoryObserver, View.OnClickListener {

    /**
     * Both ids are read once, when the activity is constructed, so a later config change does not
     * alter which prices are shown or which product is bought here.
     */
    public final String trialSubscriptionIdConfig = ConfigAppManager.getInstance().getTrialSubscriptionId();
    public final String monthlySubscriptionIdConfig = ConfigAppManager.getInstance().getMonthlySubscriptionId();
    public BillingClientLifecycle billingClientLifecycle;
    public ActivityUpgradePremiumBinding binding;
    /**
     * Cleared at the end of the first onResume, so the close button is hidden only on the first
     * resume.
     */
    public boolean isFirstOpen = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUpgradePremiumBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        billingClientLifecycle = ((PhotoVaultApplication) getApplication()).getBillingClientLifecycle();
        ConfigAppRepository.getInstance().registerObserver(this);
        setupView();

        // Placeholders are set first so any row whose product details are absent from the map
        // keeps showing "..." after showPrices runs.
        binding.textviewPriceOnetime.setText("...");
        binding.textviewPriceMonthly.setText(getString(R.string.price_monthly, "..."));
        binding.textviewPriceTrial.setText(getString(R.string.price_trial, "..."));

        showPrices(billingClientLifecycle.getProductIdsWithProductDetails());
        subscribeUI();

        // The blocking dialog appears only when the billing connection failed and no product
        // details are cached; with cached details the screen still works.
        if (billingClientLifecycle.billingIsErrorConnect() && billingClientLifecycle.getProductIdsWithProductDetails().isEmpty()) {
            ConnectionLiveData connection = new ConnectionLiveData(this);
            // Offline, the title stays null and the message asks to check the connection; online,
            // an error title is shown with the server message.
            String title = null;
            if (connection.isConnected()) {
                title = getString(R.string.toast_unexpected_error);
            }
            DialogHelper.getInstance().show(this, title,
                    getString(connection.isConnected() ? R.string.connect_server_error : R.string.please_check_internet),
                    getString(R.string.ok),
                    null,
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onPositiveActionHandler() {
                            // OK closes the screen, since nothing here can be bought without
                            // product details.
                            finish();
                        }

                        @Override
                        public void onNegativeActionHandler() {

                        }
                    });
            AnalyticsUtils.logEvent("zz_force_finish_upgrade_activity");
        }
        AnalyticsUtils.logEvent("Open_Upgrade_Activity");
    }

    public final void setupView() {
        binding.layoutSubscribe.setVisibility(ConfigAppManager.getInstance().isDisableSubscribe() ? View.GONE : View.VISIBLE);
        // Recomputes the spacer on every global layout pass: the space left after the close,
        // reasons and buttons sections goes to viewPadding, with a 25 dp floor. Example: content
        // of 800 px with sections of 60, 400 and 300 px leaves 40 px, used unless 25 dp converts
        // to more; when subscribe is disabled, 15 dp more is taken off.
        binding.layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int height = binding.layoutContent.getMeasuredHeight()
                    - binding.layoutClose.getMeasuredHeight()
                    - binding.layoutReasons.getMeasuredHeight()
                    - binding.layoutButtons.getMeasuredHeight();
            height = Math.max(height, (int) Utils.INSTANCE.convertDpToPixel(25, getApplicationContext()));
            if (ConfigAppManager.getInstance().isDisableSubscribe()) {
                height -= (int) Utils.INSTANCE.convertDpToPixel(15, getApplicationContext());
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.viewPadding.getLayoutParams();
            // Setting the params asks for another layout pass: only a changed height is set.
            if (layoutParams.height == height) return;
            layoutParams.height = height;
            binding.viewPadding.setLayoutParams(layoutParams);
        });
    }

    public final void hideCloseButtonAndSetupTimeShowIfNeed() {
        // A setting of 0 or less keeps the close button visible; a setting of 3 hides it and makes
        // it visible again after 3000 ms.
        if (ConfigAppManager.getInstance().getSecondsShowCloseButtonIAP() > 0 && isFirstOpen) {
            binding.btnClose.setVisibility(View.INVISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(() -> binding.btnClose.setVisibility(View.VISIBLE), ConfigAppManager.getInstance().getSecondsShowCloseButtonIAP() * 1000);
        }
    }

    public final void subscribeUI() {
        // Every purchase update event refreshes the prices from the current map.
        billingClientLifecycle.getPurchaseUpdateEvent().observe(this, purchaseUpdateEvent -> showPrices(billingClientLifecycle.getProductIdsWithProductDetails()));
        // A true value closes the screen with RESULT_OK; false leaves only the price refresh
        // above.
        billingClientLifecycle.getPurchaseUpdateEvent().observe(this, purchaseSuccess -> {
            if (purchaseSuccess) {
                close();
            }
        });
    }

    public final void showPrices(Map<String, ProductDetails> skuDetailsMap) {
        // Any exception, including a null map, missing offer details or empty phase lists, stops
        // the loop and is only printed; rows set before it keep their new text.
        try {
            Objects.requireNonNull(skuDetailsMap);
            // Iterates while holding the map's own monitor, so other code that synchronizes on the
            // same map cannot change it mid-loop.
            synchronized (skuDetailsMap) {
                for (Map.Entry<String, ProductDetails> sku : skuDetailsMap.entrySet()) {
                    String skuId = sku.getKey();
                    ProductDetails skuDetails = sku.getValue();
                    switch (skuId) {
                        case "onetime":
                            binding.textviewPriceOnetime.setText(skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            break;
                        case "sub.monthly1":
                        case "sub.monthly2":
                        case "sub.monthly3":
                        case "sub.monthly":
                            // Only the configured monthly id writes its price, from the first
                            // phase of the first offer; the other listed ids are skipped.
                            if (monthlySubscriptionIdConfig.equals(skuId)) {
                                binding.textviewPriceMonthly.setText(getString(R.string.price_monthly, skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()));
                            }
                            break;
                        default:
                            if (trialSubscriptionIdConfig.equals(skuId)) {
                                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetails.getSubscriptionOfferDetails();
                                if (subscriptionOfferDetails != null) {
                                    // the first offer whose first phase is paid gives the price after the trial
                                    for (int i = 0; i < subscriptionOfferDetails.size(); i++) {
                                        // Offers whose first phase costs 0 micros are skipped. For
                                        // example, with a first offer at 0 and a second whose
                                        // first phase is paid, the second offer's price is shown;
                                        // if none is paid, the placeholder stays.
                                        if (subscriptionOfferDetails.get(i).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() > 0) {
                                            String formattedPriceStr = subscriptionOfferDetails.get(i).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            binding.textviewPriceTrial.setText(getString(R.string.price_trial, formattedPriceStr));
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        Intent intent = new Intent();
        // RESULT_OK tells the caller a purchase went through; the close button path finishes
        // without setting a result.
        setResult(RESULT_OK, intent);
        finish();
        // Called after finish so the slide-down exit animation replaces the default one.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    public final void launchBillingFlow(String productId) {
        // Null when the product's details were never loaded; in that case a toast suggests
        // checking the connection instead of starting the flow.
        ProductDetails skuDetails = billingClientLifecycle.getProductIdsWithProductDetails().get(productId);
        if (skuDetails != null) {
            billingClientLifecycle.launchBillingFlow(this, skuDetails);
            AnalyticsUtils.logEvent("zz_launch_billing_called");
        } else {
            AnalyticsUtils.logEvent("zz_launch_billing_failed");
            Toast.makeText(getApplicationContext(), getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigChanged() {
        // Posted to the UI thread so the visibility change runs on the main thread whichever
        // thread the repository notifies from.
        runOnUiThread(() -> binding.layoutSubscribe.setVisibility(ConfigAppManager.getInstance().isDisableSubscribe() ? View.GONE : View.VISIBLE));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        } else if (id == R.id.btn_trial) {
            // The configured trial id is used only if it is among the billing client's known
            // subscription ids; otherwise the fixed fallback id is bought.
            if (BillingClientLifecycle.Companion.getSUBS_IDS().contains(trialSubscriptionIdConfig)) {
                launchBillingFlow(trialSubscriptionIdConfig);
            } else {
                launchBillingFlow("sub.yearly.trial2");
            }
            AnalyticsUtils.logEvent("Tap_Start_Yearly_Trial");

        } else if (id == R.id.btn_monthly) {
            // Same check for the monthly id, falling back to "sub.monthly1".
            if (BillingClientLifecycle.Companion.getSUBS_IDS().contains(monthlySubscriptionIdConfig)) {
                launchBillingFlow(monthlySubscriptionIdConfig);
            } else {
                launchBillingFlow("sub.monthly1");
            }
            AnalyticsUtils.logEvent("Tap_Upgrade_Monthly");

        } else if (id == R.id.btn_onetime) {
            launchBillingFlow("onetime");
            AnalyticsUtils.logEvent("Tap_Upgrade_Onetime");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        hideCloseButtonAndSetupTimeShowIfNeed();

        try {
            // Re-queries purchases each time the screen resumes; a failure here is printed and
            // does not stop the screen.
            billingClientLifecycle.queryPurchasesAsync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        isFirstOpen = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so the repository stops calling back into a
        // destroyed activity.
        ConfigAppRepository.getInstance().removeObserver(this);
    }

    @Override
    public void onBackPressed() {
    }

}
