package solmenia.app.photovault.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds
import solmenia.app.photovault.R
import solmenia.app.photovault.application.PhotoVaultApplication
import solmenia.app.photovault.helper.AdsManager
import solmenia.app.photovault.helper.AppOpenManager
import solmenia.app.photovault.helper.ConfigAppManager
import solmenia.app.photovault.helper.IAPHelper
import solmenia.app.photovault.helper.RateAppHelper
import solmenia.app.photovault.utils.ConnectivityReceiver

class LaunchAdsActivity: AppCompatActivity() {

    lateinit var appOpenManager: AppOpenManager
    // Runs the polling and the start of the passcode screen; what it holds is dropped in onPause.
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch_ads)

        MobileAds.initialize(applicationContext)
        AdsManager.init(applicationContext)
        appOpenManager = AppOpenManager(PhotoVaultApplication.getInstance())

        ConfigAppManager.getInstance().fetchConfig()
        RateAppHelper.initReviews(applicationContext)
    }

    /** Check if have ads to show before start PasscodeActivity */
    fun checkShowAdsBeforeStart(numberTimesCheck: Int = 0) {
        // Premium users and offline sessions skip the ad. The poll gives up after 10 checks, about
        // ten seconds at one-second spacing.
        if (IAPHelper.getInstance().hasUpgradedPremium() || !ConnectivityReceiver.isConnected() || numberTimesCheck >= 10) {
            startPasscodeActivity()
        } else {
            if (appOpenManager.isAdAvailable()) {
                appOpenManager.showAdIfAvailable {
                    // The passcode screen starts 50 ms after the ad is dismissed, or is not shown,
                    // posted on the main looper.
                    handler.postDelayed({
                        startPasscodeActivity()
                    }, 50)
                }
            } else {
                handler.postDelayed({
                    // No fresh ad is loaded yet, so check again in one second with the count
                    // raised by one.
                    checkShowAdsBeforeStart(numberTimesCheck + 1)
                }, 1000)
            }
        }
    }

    fun startPasscodeActivity() {
        startActivity(Intent(this, PasscodeActivity::class.java))
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, and each run starts the count again from zero.
        checkShowAdsBeforeStart()
    }

    override fun onPause() {
        super.onPause()
        // The check posted before leaving is dropped, so only the one that onResume starts runs.
        handler.removeCallbacksAndMessages(null)
    }
}
