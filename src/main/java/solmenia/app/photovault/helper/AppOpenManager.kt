package solmenia.app.photovault.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import solmenia.app.photovault.R
import solmenia.app.photovault.application.PhotoVaultApplication
import solmenia.app.photovault.utils.AnalyticsUtils
import solmenia.app.photovault.utils.Logger
import java.util.Date

/**
 * Loads and shows app-open ads on whichever activity last started or resumed, and loads the next
 * ad after each dismissal.
 */
class AppOpenManager(val myApplication: PhotoVaultApplication) :
    DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Shared by every instance, so a showing ad blocks show calls from any manager.
         */
        var isShowingAd = false
    }

    lateinit var loadCallback: AppOpenAd.AppOpenAdLoadCallback
    var appOpenAd: AppOpenAd? = null
    var currentActivity: Activity? = null
    var loadTime: Long = 0


    init {
        this.myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }


    /**
     * Tries to show an ad each time the whole process comes to the foreground.
     */
    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
        this.showAdIfAvailable()
        Logger.d("AppOpenManager", "onStart")
    }

    /** Request an ad */
    fun fetchAd() {
        // Loading is skipped while an unexpired ad is held or the user has premium.
        if (isAdAvailable() || IAPHelper.getInstance().hasUpgradedPremium()) {
            return
        }

        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                Logger.d("AppOpenManager", "app open ad loaded")
                appOpenAd = ad
                // This starts the four-hour window checked by isAdAvailable.
                loadTime = Date().time
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Logger.d("AppOpenManager", "app open ad load failed")
            }

        }
        val request = getAdRequest()
        AppOpenAd.load(
            myApplication, myApplication.getString(R.string.admob_app_open_unit),
            request, loadCallback
        )
    }

    /** Creates and returns ad request */
    fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /** Utility method to check if ad was loaded less than n hours ago  */
    fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // With numHours 4 the limit is 14,400,000 ms. While loadTime is still 0 the difference is
        // the whole epoch time, so this returns false.
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }
    /** Check if ad exists and isn't expired */
    fun isAdAvailable(): Boolean {
        // An ad loaded more than four hours ago counts as unavailable even though appOpenAd is
        // still set.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    /**
     * ActivityLifecycleCallback methods
     */
    override fun onActivityStarted(activity: Activity) {
        this.currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        this.currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        this.currentActivity = null
    }


    /** Shows the ad if one isn't already showing */
    fun showAdIfAvailable(callback: (() -> Unit)? = null) {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        val canShow = !isShowingAd && isAdAvailable() && !IAPHelper.getInstance().hasUpgradedPremium()

        // Check if enough time passed since last show ad
        if (AdsManager.getInstance().isEnoughTimeToShowAd() && canShow) {
            // Without a current activity nothing is shown and no load is requested; the caller goes on.
            val activity = this.currentActivity ?: run { callback?.invoke(); return }
            Logger.d("AppOpenManager", "Will show ad.")

            // be notify when ad full screen content
            val fullScreenContentCallback: FullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // The used ad is dropped and the next one requested before the caller's
                        // callback runs.
                        appOpenAd = null
                        isShowingAd = false
                        fetchAd()

                        myApplication.isAppOpenAdShowing = false
                        callback?.invoke()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // As after a dismissal: the spent ad is dropped, the next one requested and
                        // the caller goes on.
                        onAdDismissedFullScreenContent()
                    }

                    override fun onAdShowedFullScreenContent() {
                        isShowingAd = true

                        myApplication.isAppEnterBackground = true
                        myApplication.isAppOpenAdShowing = true
                    }
                }

            // show ad and update check time
            AdsManager.getInstance().setTimeShowFullAd()
            appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
            // Not null here, because canShow already required isAdAvailable.
            appOpenAd!!.show(activity)
            AnalyticsUtils.logEvent("zz_show_app_open_ads")
        } else {
            Logger.d("AppOpenManager", "Can not show ad.")
            // Every refused show requests a load, and fetchAd returns early if an ad is already
            // held. The caller goes on as if the ad had been dismissed.
            fetchAd()
            callback?.invoke()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
