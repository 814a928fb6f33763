package solmenia.app.photovault.utils;

import android.util.Log;

/**
 * Static front for android.util.Log, called the same way from Java and Kotlin.
 */
public class Logger {
    public Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
