/*
 * Exercises the AdsManager singleton's gates for full-screen ads by calling its show methods
 * against a bare activity and reading its fields directly. Loads and their follow-up work run when
 * the main looper is idled, so most tests idle once to get a loaded interstitial before acting.
 * The listener writes "no ads" and "closed" into heard, which records what a caller is told after
 * each call. A shown interstitial clears mInterstitialAd, and the shows helper uses that to tell a
 * shown ad from a skipped one.
 */
package solmenia.app.photovault.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import solmenia.app.photovault.activity.MainActivityDrawerTest;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.interfaces.AdsManagerListener;

/** The gates in front of full-screen ads (every Nth call, the minimum interval, premium), failed shows, banners. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * The activity is only created, never started; the finish tests end it so that showing an ad
     * on it fails.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final AdSize size = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, 320);
    private final List<String> heard = new ArrayList<>();
    private final AdsManagerListener listener = new AdsManagerListener() {
        @Override
        public void onNoAds() {
            heard.add("no ads");
        }

        @Override
        public void onAdClosed() {
            heard.add("closed");
        }
    };

    /** True when the call put the loaded interstitial on screen: a shown ad is used up, then the next loads. */
    private static boolean shows(AdsManager ads, Runnable call) {
        call.run();
        // Read before idling, because idling starts the next load and fills the field again.
        boolean shown = ads.mInterstitialAd == null;
        ShadowLooper.idleMainLooper();
        return shown;
    }

    private void assertEveryFifthTriggerShows(AdsManager ads, boolean shown) {
        for (int i = 1; i < 5; i++) {
            // The first four triggers of a round show nothing and tell the listener nothing.
            assertFalse(shows(ads, () -> ads.triggerShowFullAds(activity, listener)));
        }
        assertTrue(heard.isEmpty());
        // The fifth trigger reports "closed" exactly once, whether an ad was shown or skipped.
        assertEquals(shown, shows(ads, () -> ads.triggerShowFullAds(activity, listener)));
        assertEquals(Arrays.asList("closed"), heard);
        heard.clear();
    }

    @Test
    public void triggerShowsOnEveryFifthCallOnceThirtySecondsHavePassed() {
        AdsManager ads = AdsManager.getInstance();
        ShadowLooper.idleMainLooper(); // the interstitial loads
        assertEveryFifthTriggerShows(ads, true);
        // The second round falls within 30 s of the first ad, so its fifth call shows nothing.
        assertEveryFifthTriggerShows(ads, false); // within 30 s of the last ad; the count restarts anyway
        // Moving the last show 31 s back clears the interval, so the third round shows again.
        ads.mLastShowAdMillis -= 31_000;
        assertEveryFifthTriggerShows(ads, true);
    }

    @Test
    public void onlyForceSkipsTheIntervalAndNoLoadedAdReportsNoAds() {
        AdsManager ads = AdsManager.getInstance();
        ShadowLooper.idleMainLooper();
        assertTrue(shows(ads, () -> ads.showInterstitial(activity, false, listener)));
        // An unforced call within the interval shows nothing but still reports "closed".
        assertFalse(shows(ads, () -> ads.showInterstitial(activity, false, listener)));
        ads.showInterstitial(activity, true, listener); // shown; the next one is still loading
        ads.showInterstitial(activity, true, listener);
        // Three calls report "closed"; the last forced call finds no loaded ad and reports "no
        // ads".
        assertEquals(Arrays.asList("closed", "closed", "closed", "no ads"), heard);
    }

    @Test
    public void premiumUserGetsNothingLoadedOrShown() {
        // Premium is set only after the startup purchase check has run.
        MainActivityDrawerTest.awaitStartupPurchaseCheck();
        IAPHelper.getInstance().setUpgradedPremium(true);
        AdsManager ads = AdsManager.getInstance();
        ShadowLooper.idleMainLooper();
        assertNull(ads.mInterstitialAd);
        assertNull(ads.mNativeAd);
        assertFalse(ads.shouldShowExitNative());
        for (int i = 0; i < 6; i++) {
            ads.triggerShowFullAds(activity, listener);
        }
        // Triggers are still counted for a premium user, yet none reaches the listener.
        assertEquals(6, ads.countTimeTriggerFullAds);
        assertTrue(heard.isEmpty());
        ads.showInterstitial(activity, true, listener);
        // A forced call for a premium user shows nothing and reports "closed".
        assertEquals(Arrays.asList("closed"), heard);
    }

    @Test
    public void interstitialThatFailsToShowIsDroppedAndTheCallerGoesOn() {
        AdsManager ads = AdsManager.getInstance();
        ShadowLooper.idleMainLooper();
        InterstitialAd failed = ads.mInterstitialAd;
        activity.finish();
        ads.showInterstitial(activity, true, listener);
        ShadowLooper.idleMainLooper();
        // Showing on a finished activity fails, yet the caller still hears "closed" and can go on.
        assertEquals(Arrays.asList("closed"), heard);
        // The failed ad is dropped and a new one is loaded in its place.
        assertNotSame(failed, ads.mInterstitialAd);
    }

    @Test
    public void appOpenAdThatFailsToShowIsDroppedAndTheCallerGoesOn() {
        AppOpenManager manager = new AppOpenManager(PhotoVaultApplication.getInstance());
        manager.fetchAd();
        ShadowLooper.idleMainLooper();
        AppOpenAd failed = manager.getAppOpenAd();
        activity.finish();
        manager.setCurrentActivity(activity);
        // The callback is a Kotlin function, so the lambda returns Unit.INSTANCE.
        manager.showAdIfAvailable(() -> {
            heard.add("went on");
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("went on"), heard);
        assertNotNull(manager.getAppOpenAd());
        // After the failed show, a fresh app-open ad replaces the failed one.
        assertNotSame(failed, manager.getAppOpenAd());
    }

    @Test
    public void aBannerStillLoadingIsNotReplaced() {
        AdsManager ads = AdsManager.getInstance();
        // While the first banner is still loading, a second request returns the same AdView.
        assertSame(ads.getBannerAd(size), ads.getBannerAd(size));
    }

    @Test
    public void aReplacedBannerLoadingLateShowsOnlyItself() {
        AdsManager ads = AdsManager.getInstance();
        ShadowLooper.idleMainLooper();
        AdView stale = ads.getBannerAd(size);
        // Setting the load time to the epoch makes the banner count as older than 15 minutes, so
        // the next request replaces it.
        ads.dateBannerLoaded = new Date(0); // over 15 minutes pass before it loads
        ads.getBannerAd(size);
        ShadowLooper.idleMainLooper(); // the stale banner loads, then its replacement
        // The replaced banner, loading late, still shows itself.
        assertEquals(View.VISIBLE, stale.getVisibility());
    }
}
