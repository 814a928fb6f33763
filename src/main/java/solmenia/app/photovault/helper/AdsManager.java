/*
 * Keeps one process-wide holder of the app's Google Mobile Ads state: a cached banner view, one
 * preloaded interstitial and one native ad. Construction starts the interstitial and native loads,
 * and each interstitial is single-use, so showing or failing to show one clears mInterstitialAd
 * and requests the next. Callers ask for interstitials through triggerShowFullAds or
 * showInterstitial, which are gated by the premium flag from IAPHelper and by a trigger count and
 * interval read from ConfigAppManager. The last shown time in mLastShowAdMillis is shared by
 * showInterstitial, isEnoughTimeToShowAd and setTimeShowFullAd.
 */
package solmenia.app.photovault.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import solmenia.app.photovault.R;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.interfaces.AdsManagerListener;
import solmenia.app.photovault.utils.AnalyticsUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class AdsManager {

    /**
     * Holds the single instance created by init, which keeps whatever Context it was given;
     * getInstance falls back to the application context.
     */
    @SuppressLint("StaticFieldLeak")
    public static AdsManager instance;

    public final Context context;
    public AdView mCachedBannerView;

    /**
     * Starts at the epoch, so the first getBannerAd call always finds the cache stale and builds a
     * view.
     */
    public Date dateBannerLoaded = new Date(0);
    public InterstitialAd mInterstitialAd;

    /**
     * Counts triggerShowFullAds calls since the threshold was last reached.
     */
    public int countTimeTriggerFullAds = 0;
    /**
     * Zero until an interstitial is shown, so the first interval check always passes; it is set at
     * show, again at dismiss, and by setTimeShowFullAd.
     */
    public long mLastShowAdMillis;

    /**
     * Listener for the interstitial now on screen; the dismiss callback calls it once and then
     * clears it.
     */
    public AdsManagerListener adsManagerListener;

    public NativeAd mNativeAd;

    /**
     * Both loads return at once for a premium user, so such an instance holds no interstitial or
     * native ad unless those methods are called again later.
     */
    public AdsManager(Context _context) {
        context = _context;
        loadInterstitialAd();
        loadNativeAd();
    }

    /**
     * The null check runs under the class lock, so concurrent callers build only one instance, and
     * only the call that builds it applies the test-device configuration.
     */
    public static synchronized void init(Context _context) {
        if (instance == null) {
            instance = new AdsManager(_context);

            try { // Set test device

                List<String> testDeviceIds = Arrays.asList("CDA5A88D130BEA0EA9E222E4264FDAE7", "A8CBCC1AB888FB9D3275A6DF29C6E21A", "BBD0E82AD30583036183FCE83530DF0C");
                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Not synchronized itself; a null instance leads into the synchronized init, which checks
     * again.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            init(PhotoVaultApplication.getInstance().getApplicationContext());
        }

        return instance;
    }

    /**
     * Rebuilds the shared banner when the last request or successful load is over 15 minutes old
     * (900000 ms) or the last load failed. adSize is applied only to a new view, so a cached one
     * keeps its first size.
     */
    public AdView getBannerAd(AdSize adSize) {

        // Worked example: a banner requested at minute 0 is returned from the cache at minute 10
        // (diff 600000 ms) and rebuilt at minute 16 (diff 960000 ms, over 900000).
        long diff = System.currentTimeMillis() - dateBannerLoaded.getTime();

        if (diff > (15 * 60 * 1000)) {
            mCachedBannerView = null;
        }

        if (mCachedBannerView == null) {
            AdView bannerView = new AdView(context);
            mCachedBannerView = bannerView;
            String adUnitId = context.getResources().getString(R.string.admob_banner_unit);
            mCachedBannerView.setAdUnitId(adUnitId);

            // Hidden until onAdLoaded, so a view placed in a layout takes no space while its
            // request is pending or after it fails.
            mCachedBannerView.setVisibility(View.GONE);

            AdRequest adRequest = new AdRequest.Builder().build();
            mCachedBannerView.setAdSize(adSize);

            mCachedBannerView.loadAd(adRequest);
            // A banner still loading counts as fresh, so a second call does not replace it.
            dateBannerLoaded = new Date();

            // The listener captures bannerView so its checks can tell whether this view is still
            // the cached one.
            mCachedBannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerView.setVisibility(View.VISIBLE);
                    // Only the current cached view refreshes the timestamp, so a view that was
                    // replaced cannot extend the freshness of its successor.
                    if (mCachedBannerView == bannerView) {
                        dateBannerLoaded = new Date();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Clears the cache so the next call builds a fresh view, unless a rebuild has
                    // already replaced this one. A view already handed out stays GONE.
                    if (mCachedBannerView == bannerView) {
                        mCachedBannerView = null;
                    }
                }
            });
        }

        return mCachedBannerView;
    }

    public void loadInterstitialAd() {
        // A premium user gets no request and therefore no retry.
        if (IAPHelper.getInstance().hasUpgradedPremium()) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context,context.getResources().getString(R.string.admob_interstitial_unit), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.d("Admob1", "Loaded");
                        AnalyticsUtils.logEvent("Loaded_Full_Ads");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        Log.e("Admob_Failed1", loadAdError.toString());

                        // Retries after 300000 ms (5 minutes), skipping the retry when another
                        // load has filled mInterstitialAd meanwhile.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if(mInterstitialAd == null) {
                                    loadInterstitialAd();
                                }
                            }
                        }, 300000);
                    }
                });
    }

    public final void loadNativeAd() {
        if (IAPHelper.getInstance().hasUpgradedPremium()) {
            return;
        }

        // One request for a native ad: a result replaces mNativeAd, while a failure leaves it as
        // it was and schedules no retry.
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.admob_native_unit))
                .forNativeAd(nativeAd -> {
                    mNativeAd = nativeAd;
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The listener is used only when the count reaches the threshold; calls below it return
     * without any callback.
     */
    public void triggerShowFullAds(Activity activity, AdsManagerListener listener) {

        countTimeTriggerFullAds++;

        // With the default threshold of 5, calls one to four only count and the fifth resets the
        // count to 0 and calls showInterstitial, which may still decline when the interval has not
        // passed. A premium user keeps counting but never resets or shows.
        if (countTimeTriggerFullAds >= ConfigAppManager.getInstance().getNumberTriggerFullAds() && !IAPHelper.getInstance().hasUpgradedPremium()) {
            countTimeTriggerFullAds = 0;
            showInterstitial(activity, false, listener);
        }
    }

    /**
     * forceShow skips only the interval check, not the premium check.
     */
    public void showInterstitial(Activity activity, boolean forceShow, AdsManagerListener listener) {
        boolean shouldShowInterstitial = true;

        if (IAPHelper.getInstance().hasUpgradedPremium()) {
            shouldShowInterstitial = false;
        }

        if (!forceShow && !isEnoughTimeToShowAd()) {
            shouldShowInterstitial = false;
        }

        if (shouldShowInterstitial && mInterstitialAd != null) {
            AnalyticsUtils.logEvent("Show_Full_Ads");

            // Stored in a field so the dismiss path, also reached from a failed show, can notify
            // it once and then drop it.
            adsManagerListener = listener;
            // Stamped before the show and again on dismiss, so the interval is measured from when
            // the ad was closed.
            mLastShowAdMillis = System.currentTimeMillis();
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");

                    mLastShowAdMillis = System.currentTimeMillis();

                    if (adsManagerListener != null) {
                        adsManagerListener.onAdClosed();
                        adsManagerListener = null;
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("TAG", "The ad failed to show.");

                    // The failed ad is dropped and the next one loads; the caller goes on as if it
                    // had been closed.
                    mInterstitialAd = null;
                    loadInterstitialAd();
                    onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // An interstitial can be shown once, so the reference is dropped as soon as it
                    // appears and the next one is requested.
                    mInterstitialAd = null;
                    loadInterstitialAd();
                    Log.d("TAG", "The ad was shown.");
                }
            });

            mInterstitialAd.show(activity);
        } else {
            // Declined show: onNoAds only when nothing is loaded for a non-premium user, otherwise
            // onAdClosed, for example with an ad ready but last closed 10 s ago under a 30 s
            // interval.
            if (listener != null) {
                if (mInterstitialAd == null && !IAPHelper.getInstance().hasUpgradedPremium()) {
                    listener.onNoAds();
                } else {
                    listener.onAdClosed();
                }
            }
        }
    }

    /**
     * True only for a non-premium user with a native ad already loaded.
     */
    public boolean shouldShowExitNative() {
        if (IAPHelper.getInstance().hasUpgradedPremium()) {
            return false;
        }

        if (mNativeAd == null) {
            return false;
        }

        return true;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public boolean isEnoughTimeToShowAd() {
        // Config holds seconds: the default 30 becomes 30000 ms, so an ad closed 20000 ms ago
        // fails the check and one closed 31000 ms ago passes.
        long timeBetweenFullAds = ConfigAppManager.getInstance().getTimeBetweenFullAds() * 1000L;
        if ((System.currentTimeMillis() - mLastShowAdMillis) < timeBetweenFullAds) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Restarts the interval from now without showing an ad, so the next non-forced interstitial
     * waits a full interval.
     */
    public void setTimeShowFullAd() {
        mLastShowAdMillis = System.currentTimeMillis();
    }
}
