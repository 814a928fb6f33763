/*
 * Exercises the main screen under Robolectric: the drawer items and the fragments or external
 * intents each one opens, the restore flow, ads for free and premium users, and what follows a
 * photo import. The public static helpers (waitFor, awaitStartupPurchaseCheck, startMain, tap,
 * startedScreen) are shared; waitFor advances simulated time and also sleeps for real, so work
 * posted back from other threads gets a chance to land. Started intents are read from a
 * per-activity queue, so every test consumes the upgrade offer that startMain triggers for a free
 * user before it checks intents of its own. Premium tests must wait for the startup purchase check
 * before setting their own state.
 */
package solmenia.app.photovault.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import solmenia.app.photovault.R;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.IAPHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.helper.RateAppHelper;
import solmenia.app.photovault.helper.RateAppHelperTest;
import solmenia.module.browser.Activity.BrowserActivity;

/** Jobs 30 to 32 and 34: the drawer, restore, ads on the main screen, and what follows an import. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    /** Runs the main looper until the condition holds (background work included), at most 20 s. */
    public static void waitFor(BooleanSupplier done) {
        // 800 rounds of 25 ms give the 20 s ceiling; each round advances the looper 25 ms of
        // simulated time and then sleeps 25 ms of real time for background threads.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt during the sleep fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // A condition that became true on the last round passes; one still false after all 800
        // rounds fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Billing's purchase check at app start ends by setting the premium state; a test's own state must come after. */
    public static void awaitStartupPurchaseCheck() {
        // Without this wait the check could finish after a test sets premium and overwrite the
        // value the test chose.
        waitFor(() -> IAPHelper.getInstance().receivedUpgradeOnline);
    }

    /** Starts the main screen; after 500 ms a free user is offered the upgrade screen. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 600 ms passes the 500 ms delay with 100 ms to spare, so the upgrade offer has already
        // been started when the caller reads intents.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return main;
    }

    public static void tap(MainActivity main, int itemId) {
        // Calls the selection listener directly with the drawer menu's real item rather than
        // clicking through the drawer view.
        main.onNavigationItemSelected(main.binding.navView.getMenu().findItem(itemId));
        // 300 ms leaves room for work the listener posts with a delay, such as the section switch.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    public static String startedScreen(Activity activity) {
        // Consumes the next started intent; if nothing was started, getNextStartedActivity gives
        // null and this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static Intent chosen(Activity activity) {
        // Share and mail items wrap their real intent in a chooser; this checks the wrapper and
        // returns the inner intent from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void drawerSwitchesSectionsAndOpensScreensAndOtherApps() {
        MainActivity main = startMain();
        // This first intent is the upgrade offer from startMain; reading it clears the queue so
        // the drawer's own starts below are read in order.
        assertEquals(UpgradePremiumOptionsActivity.class.getName(), startedScreen(main));
        FragmentManager fragments = main.getSupportFragmentManager();
        tap(main, R.id.nav_notes);
        assertNotNull(fragments.findFragmentByTag("NOTES_FRAGMENT"));
        assertEquals(main.getString(R.string.notes), main.actionBar.getTitle());
        tap(main, R.id.nav_password);
        assertNotNull(fragments.findFragmentByTag("PASSWORD_FRAGMENT"));
        tap(main, R.id.nav_albums);
        assertNotNull(fragments.findFragmentByTag("ALBUM_FRAGMENT"));
        assertEquals(main.getString(R.string.albums), main.actionBar.getTitle());

        // Browser, change passcode and upgrade open other activities instead of swapping
        // fragments, so they are checked through started intents.
        tap(main, R.id.nav_browser);
        assertEquals(BrowserActivity.class.getName(), startedScreen(main));
        tap(main, R.id.nav_change_pass);
        Intent change = shadowOf(main).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), change.getComponent().getClassName());
        // PasscodeActivity is reused for changing the passcode, with change_pass set to true.
        assertTrue(change.getBooleanExtra("change_pass", false));
        tap(main, R.id.nav_upgrade);
        assertEquals(UpgradePremiumOptionsActivity.class.getName(), startedScreen(main));

        // Both the share text and the rate link are expected to equal this store address built
        // from the app's package.
        String store = "https://play.google.com/store/apps/details?id=solmenia.app.photovault";
        tap(main, R.id.nav_support);
        Intent mail = chosen(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.support_email), mail.getDataString());
        tap(main, R.id.nav_share);
        Intent share = chosen(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
        tap(main, R.id.nav_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
    }

    @Test
    public void aSectionChosenWithAnAlbumOpenLeavesTheAlbum() {
        MainActivity main = startMain();
        // Album "10001" is expected to exist in the store; opening it and then choosing a section
        // must leave nothing on the back stack and clear showMediaFragment.
        main.selectedAlbum(RealmHelper.getInstance().fetchAlbum("10001"));
        ShadowLooper.idleMainLooper();
        tap(main, R.id.nav_notes);
        FragmentManager fragments = main.getSupportFragmentManager();
        assertEquals(0, fragments.getBackStackEntryCount());
        assertFalse(main.showMediaFragment);
        assertNotNull(fragments.findFragmentByTag("NOTES_FRAGMENT"));
        assertEquals(main.getString(R.string.notes), main.actionBar.getTitle());
    }

    @Test
    public void restoreToastsTheOutcomeAndAnUnsignedPurchaseStaysUnpaid() throws Exception {
        // A subscription is registered with the test billing client before the activity starts;
        // its signature is not one the app accepts, so restore must report no purchases.
        BillingClient.addPurchaseForTest(BillingClient.ProductType.SUBS,
                new Purchase("{\"productId\":\"sub.monthly1\",\"purchaseToken\":\"t1\"}", "c2lnbmF0dXJl"));
        MainActivity main = startMain();
        tap(main, R.id.nav_restore);
        // The restore result arrives asynchronously, so the test polls for the toast instead of
        // reading it once.
        waitFor(() -> "No previous purchases were found.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(IAPHelper.getInstance().hasUpgradedPremium());
        // Since nothing was restored, the upgrade item stays in the drawer.
        assertTrue(main.binding.navView.getMenu().findItem(R.id.nav_upgrade).isVisible());
    }

    @Test
    public void freeUserGetsBannerInterstitialOnReturnAndExitDialogWithNativeAd() {
        // The controller is kept so the test can drive pause and resume cycles.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The banner is the first child of adsLayout and must be an AdView that is visible.
        View banner = main.adsLayout.getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        AdsManager ads = AdsManager.getInstance();
        controller.pause().resume(); // back from the upgrade offer: no ad
        assertNotNull(ads.mInterstitialAd);
        controller.pause().resume(); // back later: the interstitial shows and is used up
        // Null means the loaded interstitial was shown and released.
        assertNull(ads.mInterstitialAd);
        ShadowLooper.idleMainLooper(); // the next one loads
        controller.pause().resume(); // within the 30 s interval: none
        // Not null means the reload finished and the new ad was held back by the interval.
        assertNotNull(ads.mInterstitialAd);

        // For a free user, back opens an exit dialog holding a native ad instead of finishing;
        // cancel must close it and keep the activity.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.native_ad_layout));
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void premiumUserGetsNoAdsNoUpgradeOfferAndNoUpgradeItems() {
        // The startup check must finish first, or it could reset the premium flag set on the next
        // line.
        awaitStartupPurchaseCheck();
        IAPHelper.getInstance().setUpgradedPremium(true);
        MainActivity main = startMain();
        // No upgrade offer is started and no banner is added to adsLayout.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, main.adsLayout.getChildCount());
        Menu menu = main.binding.navView.getMenu();
        assertFalse(menu.findItem(R.id.nav_upgrade).isVisible());
        assertFalse(menu.findItem(R.id.nav_restore).isVisible());
        main.onBackPressed();
        // Back shows no exit dialog at all, since no dialog has been shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void importPhoto(MainActivity main, String name) throws Exception {
        // A real 4×4 JPEG is written to the cache folder so the import has a file it can decode.
        File file = new File(main.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file.getPath());
        // The path is passed as if the gallery picker had returned it.
        main.handleGalleryPickerResult(picked);
    }

    private static Dialog upgradeDialog() {
        // Returns the first dialog that is still showing and has an upgrade button, or null when
        // there is none, so dismissed dialogs are ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_upgrade) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void afterImportsTheFreeUserIsOfferedTheUpgradeOthersAReviewEverySecondTime() throws Exception {
        awaitStartupPurchaseCheck();
        MainActivity main = startMain();
        AtomicInteger reviews = new AtomicInteger();
        FakeReviewManager manager = RateAppHelperTest.countingReviews(main, reviews);
        // The fake review manager and counter come from RateAppHelperTest; its review info is
        // handed to RateAppHelper before any import.
        RateAppHelper.INSTANCE.setReviewInfo(manager.requestReviewFlow().getResult());

        importPhoto(main, "a.jpg");
        waitFor(() -> upgradeDialog() != null);
        // For a free user the import leads to the upgrade offer, and the interaction count stays
        // at 0.
        assertEquals(0, RateAppHelper.INSTANCE.getCountTimeUserInteractive());
        // No trial price was loaded, so tapping upgrade only shows the connection toast.
        upgradeDialog().findViewById(R.id.btn_upgrade).performClick();
        // No trial price was loaded, so no purchase can start.
        assertEquals(main.getString(R.string.please_check_internet), ShadowToast.getTextOfLatestToast());

        IAPHelper.getInstance().setUpgradedPremium(true);
        importPhoto(main, "b.jpg");
        // As premium, the first import raises the count to 1 with no review; the second raises it
        // to 2 and launches exactly one review, which is the every-second-time rule.
        waitFor(() -> RateAppHelper.INSTANCE.getCountTimeUserInteractive() == 1);
        assertEquals(0, reviews.get());
        importPhoto(main, "c.jpg");
        waitFor(() -> RateAppHelper.INSTANCE.getCountTimeUserInteractive() == 2);
        assertEquals(1, reviews.get());
        // No upgrade dialog appears for a premium user.
        assertNull(upgradeDialog());
    }
}
