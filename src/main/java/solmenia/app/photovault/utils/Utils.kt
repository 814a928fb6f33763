package solmenia.app.photovault.utils

import android.content.Context
import android.util.DisplayMetrics

object Utils {
    /**
     * Pixels for a size in dp on this screen: dp times densityDpi / 160.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
}
