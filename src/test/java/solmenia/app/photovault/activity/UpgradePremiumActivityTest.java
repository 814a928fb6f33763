/*
 * Drives the two upgrade screens under Robolectric. Products are registered through
 * BillingClient's test hooks and loaded by BillingClientLifecycle, then each screen is built and
 * its price labels, plan buttons and close behaviour are checked. The navigation helpers come from
 * MainActivityDrawerTest. The purchases these tests launch end in a USER_CANCELED result, so the
 * checks read BillingLifecycle and AnalyticsUtils log lines rather than a bought state. Products
 * must be loaded before a screen is built, and the ConfigAppManager fields that pick product ids
 * or hide the subscribe section are set before the builds they should affect.
 */
package solmenia.app.photovault.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solmenia.app.photovault.activity.MainActivityDrawerTest.startMain;
import static solmenia.app.photovault.activity.MainActivityDrawerTest.startedScreen;
import static solmenia.app.photovault.activity.MainActivityDrawerTest.tap;
import static solmenia.app.photovault.activity.MainActivityDrawerTest.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import solmenia.app.photovault.R;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.billing.BillingClientLifecycle;
import solmenia.app.photovault.helper.ConfigAppManager;
import solmenia.app.photovault.helper.IAPHelper;

/** Job 29: the two upgrade screens, and the rule for which product ids set their prices. */
@RunWith(RobolectricTestRunner.class)
public class UpgradePremiumActivityTest {

    /**
     * Builds a subscription product with no one-time offer; its offers keep the order given, and
     * the price text the screens show depends on that order.
     */
    private static ProductDetails subs(String id, SubscriptionOfferDetails... offers) {
        return new ProductDetails(id, BillingClient.ProductType.SUBS, null, Arrays.asList(offers));
    }

    /**
     * Wraps pricing phases into one offer under the given token, keeping the order passed, so the
     * first phase is the one the offer opens with.
     */
    private static SubscriptionOfferDetails offer(String token, PricingPhase... phases) {
        return new SubscriptionOfferDetails(token, Arrays.asList(phases));
    }

    /** The store's products, registered with the billing stand-in, then loaded by billing. */
    private static void loadProducts() {
        // The one-time product has its price in the one-time offer and no subscription offers; it
        // fills the lifetime and onetime labels with $19.99.
        BillingClient.addProductDetailsForTest(new ProductDetails("onetime", BillingClient.ProductType.INAPP,
                new ProductDetails.OneTimePurchaseOfferDetails("$19.99"), null));
        // Two monthly products at different prices let the older screen's test tell which id
        // ConfigAppManager picked: sub.monthly1 gives $2.99 and sub.monthly2 gives $4.99.
        BillingClient.addProductDetailsForTest(subs("sub.monthly1", offer("m1", new PricingPhase("$2.99", 2_990_000))));
        BillingClient.addProductDetailsForTest(subs("sub.monthly2", offer("m2", new PricingPhase("$4.99", 4_990_000))));
        // Here the free phase is an offer of its own, so the first paid offer is t1p at $7.99,
        // which the older screen shows once trialSubscriptionId names this product.
        BillingClient.addProductDetailsForTest(subs("sub.yearly.trial1",
                offer("t1", new PricingPhase("Free", 0)), offer("t1p", new PricingPhase("$7.99", 7_990_000))));
        // The first offer opens with a free week; the price shown is the first paid offer's.
        BillingClient.addProductDetailsForTest(subs("sub.yearly.trial2",
                offer("t2", new PricingPhase("Free", 0), new PricingPhase("$9.99", 9_990_000)),
                offer("t2p", new PricingPhase("$11.99", 11_990_000))));
        BillingClientLifecycle billing = PhotoVaultApplication.getInstance().getBillingClientLifecycle();
        // create opens the billing connection, and the product query answers asynchronously, so
        // the next line polls for the details.
        billing.create();
        // The count must track the number of addProductDetailsForTest calls above, or the
        // condition can never hold.
        waitFor(() -> billing.getProductIdsWithProductDetails().size() == 5);
    }

    /**
     * The cast accepts any TextView subclass, so it also reads button labels such as btn_continue.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Analytics events are matched through ShadowLog entries under the AnalyticsUtils tag,
     * compared as whole messages, not as substrings.
     */
    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("AnalyticsUtils").stream().anyMatch(log -> log.msg.equals(event));
    }

    /** The store answers the purchase with USER_CANCELED: the user stays free and on the screen. */
    private static void assertCanceledPurchase(Activity screen, String launchedEvent) {
        // The canceled result arrives asynchronously, so billing's log line is awaited before the
        // analytics event, the absence of any toast, the free state and the still-open screen are
        // checked.
        waitFor(() -> ShadowLog.getLogsForTag("BillingLifecycle").stream()
                .anyMatch(log -> log.msg.equals("onPurchasesUpdated: User canceled the purchase")));
        assertTrue(logged(launchedEvent));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(IAPHelper.getInstance().hasUpgradedPremium());
        assertFalse(screen.isFinishing());
    }

    /**
     * Goes from the drawer's upgrade item to the newer options screen, checks its three prices,
     * buys monthly and closes.
     */
    @Test
    public void optionsScreenShowsPricesAndBuysTheChosenPlan() {
        loadProducts();
        MainActivity main = startMain();
        // Unless this intent is consumed, the assertion below would read the offer screen instead
        // of the one the drawer opens.
        shadowOf(main).getNextStartedActivity(); // the first-launch offer
        tap(main, R.id.nav_upgrade);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradePremiumOptionsActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent main sent, so any extras on it reach the options
        // screen.
        UpgradePremiumOptionsActivity screen = Robolectric.buildActivity(UpgradePremiumOptionsActivity.class, intent).setup().get();

        // For sub.yearly.trial2 the first offer opens with a free phase, so the second offer's
        // $11.99 is shown, not the $9.99 phase inside the first offer.
        assertEquals("Yearly\nFree trial, then $11.99 / year", text(screen, R.id.textview_price_trial));
        // With ConfigAppManager untouched, the monthly label takes sub.monthly1 at $2.99, not
        // sub.monthly2.
        assertEquals("Monthly\n$2.99 / month", text(screen, R.id.textview_price_monthly));
        assertEquals("Lifetime\n$19.99, pay once", text(screen, R.id.textview_price_lifetime));

        // Choosing a plan sets the continue button's text to continue_title; the purchase is then
        // launched from continue.
        screen.findViewById(R.id.btn_monthly).performClick();
        assertEquals(screen.getString(R.string.continue_title), text(screen, R.id.btn_continue));
        screen.findViewById(R.id.btn_continue).performClick();
        assertCanceledPurchase(screen, "zz_launch_billing_monthly");

        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The view has a height and lies wholly inside the window once the screen has settled its layout. */
    private static void assertInWindow(Activity screen, int id) {
        // Layout and posted work run on the paused main looper, so it is idled for a second before
        // positions are read; read earlier, the height could still be zero.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View view = screen.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.getHeight() > 0);
        // The view's bottom in window coordinates must not pass the decor view's height, so the
        // button fits on screen without scrolling.
        assertTrue(at[1] + view.getHeight() <= screen.getWindow().getDecorView().getHeight());
    }

    /**
     * The qualifier fixes a 360 by 780 dp window, so the in-window checks measure the layout at
     * that size.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void olderScreenShowsOnlyTheConfiguredIdsPricesAndBuysTheTrial() {
        loadProducts();
        ConfigAppManager config = ConfigAppManager.getInstance();
        // Clearing useNewIAPDesign before main starts makes main open the older screen, which
        // startedScreen confirms.
        config.useNewIAPDesign = false;
        MainActivity main = startMain();
        assertEquals(UpgradePremiumActivity.class.getName(), startedScreen(main));

        // Built without an intent; the screen reads prices and config at setup, so the test
        // rebuilds it after each config change.
        UpgradePremiumActivity screen = Robolectric.buildActivity(UpgradePremiumActivity.class).setup().get();
        assertInWindow(screen, R.id.btn_onetime);
        assertEquals("$19.99", text(screen, R.id.textview_price_onetime));
        assertEquals("$2.99 / month", text(screen, R.id.textview_price_monthly));
        assertEquals("Free trial, then $11.99 / year", text(screen, R.id.textview_price_trial));
        // On this screen the trial button launches the purchase itself, with no continue step as
        // on the options screen.
        screen.findViewById(R.id.btn_trial).performClick();
        assertCanceledPurchase(screen, "zz_launch_billing_yearly_trial");
        // Back does not finish this screen; close does.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());

        // Pointing the ids at the other products changes the prices to $4.99 for sub.monthly2 and
        // $7.99 for sub.yearly.trial1.
        config.monthlySubscriptionId = "sub.monthly2";
        config.trialSubscriptionId = "sub.yearly.trial1";
        screen = Robolectric.buildActivity(UpgradePremiumActivity.class).setup().get();
        assertEquals("$4.99 / month", text(screen, R.id.textview_price_monthly));
        assertEquals("Free trial, then $7.99 / year", text(screen, R.id.textview_price_trial));

        // disableSubscribe hides the whole subscribe section, and the one-time button must still
        // have a height and fit in the window.
        config.disableSubscribe = true;
        screen = Robolectric.buildActivity(UpgradePremiumActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_subscribe).getVisibility());
        assertInWindow(screen, R.id.btn_onetime);
    }

    /**
     * A setup answered with SERVICE_DISCONNECTED leaves billing in its connect-error state, which
     * each screen checks when it is built.
     */
    @Test
    public void billingThatCannotConnectShowsAnErrorDialogWhoseOkCloses() {
        // The code is set before create, since it answers the connection that create opens.
        BillingClient.setSetupResponseCodeForTest(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
        BillingClientLifecycle billing = PhotoVaultApplication.getInstance().getBillingClientLifecycle();
        billing.create();
        waitFor(billing::billingIsErrorConnect);

        Activity options = Robolectric.buildActivity(UpgradePremiumOptionsActivity.class).setup().get();
        // The options screen shows connect_server_error as soon as it is set up.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(options.getString(R.string.connect_server_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The finish happens on the looper after the click, so the looper is idled before the
        // check.
        ShadowLooper.idleMainLooper();
        assertTrue(options.isFinishing());

        // The older screen, offline: no title, and it asks to check the internet.
        ConnectivityManager connectivity = (ConnectivityManager) options.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the offline case; billing is still in its error state from
        // above, yet the older screen shows please_check_internet instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity older = Robolectric.buildActivity(UpgradePremiumActivity.class).setup().get();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(older.getString(R.string.please_check_internet), shadowOf(dialog).getMessage().toString());
        assertEquals("", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(older.isFinishing());
    }
}
