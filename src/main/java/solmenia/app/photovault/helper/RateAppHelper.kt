/*
 * Prompts for an in-app review through the Play review library. initReviews creates the
 * ReviewManager and asynchronously requests a ReviewInfo, which it keeps; askForReview later
 * launches the review flow with that ReviewInfo. askForReview runs its callback exactly once on
 * every path, after the flow completes or straight away when no review is attempted.
 */
package solmenia.app.photovault.helper

import android.app.Activity
import android.content.Context
import android.os.Build
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import solmenia.app.photovault.utils.AnalyticsUtils

object RateAppHelper {
    /**
     * Counts askForReview calls on Lollipop and above; a review is tried only when the count is
     * even.
     */
    var countTimeUserInteractive = 0

    lateinit var manager: ReviewManager
    var reviewInfo: ReviewInfo? = null

    fun initReviews(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val manager = ReviewManagerFactory.create(context)
            this.manager = manager

            val task = manager.requestReviewFlow()
            task.addOnCompleteListener {
                if (it.isSuccessful) {
                    reviewInfo = it.result
                    // Reviews successfully loaded
                    AnalyticsUtils.logEvent("zz_reviewinfo_loaded")
                } else {
                    // Error while loading reviews
                    AnalyticsUtils.logEvent("zz_reviewinfo_load_failed")
                }
            }.addOnFailureListener {
                // Error while loading reviews
                AnalyticsUtils.logEvent("zz_reviewinfo_load_failed")
            }
        }
    }

    fun askForReview(activity: Activity, callback: (() -> Unit)?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            callback?.invoke()
            return

        } else {
            // First call: count 1, odd, so the callback runs and nothing is shown; second call:
            // count 2, so it goes on.
            countTimeUserInteractive ++

            if (countTimeUserInteractive % 2 != 0) {
                callback?.invoke()
                return
            }
        }

        // Null until the request started by initReviews succeeds, so a failed or unfinished load
        // just runs the callback.
        if (reviewInfo != null) {
            reviewInfo?.let {
                AnalyticsUtils.logEvent("zz_review_inapp_request_show")
                // The complete listener also hears a failure, so only it runs the callback.
                manager.launchReviewFlow(activity, it).addOnFailureListener {
                    AnalyticsUtils.logEvent("zz_review_inapp_failed")
                }.addOnCompleteListener {
                    AnalyticsUtils.logEvent("zz_review_inapp_completed")
                    callback?.invoke()
                }
            }
        } else {
            callback?.invoke()
        }

    }


}
