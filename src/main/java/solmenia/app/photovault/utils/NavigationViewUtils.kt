package solmenia.app.photovault.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import solmenia.app.photovault.R

/**
 * The drawer's Support, Share app and Rate app actions. The store page is this app's, named by
 * its package.
 */
object NavigationViewUtils {

    fun contactUs(activity: Activity) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)))
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        activity.startActivity(Intent.createChooser(intent, "Contact us"))
    }

    fun shareApp(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, storeLink(activity))
        activity.startActivity(Intent.createChooser(intent, "Share app"))
    }

    fun rateApp(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity))))
    }

    private fun storeLink(activity: Activity): String {
        return activity.getString(R.string.store_link, activity.packageName)
    }
}
