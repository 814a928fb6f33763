package solmenia.app.photovault.utils;

/**
 * The app names no analytics service, so each event is written to the log.
 */
public class AnalyticsUtils {
    public AnalyticsUtils() {
    }

    public static void logEvent(String event) {
        Logger.d("AnalyticsUtils", event);
    }
}
