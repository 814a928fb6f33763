/*
 * Listener with two no-argument callbacks: onNoAds and onAdClosed.
 */
package solmenia.app.photovault.interfaces;

public interface AdsManagerListener {
    void onNoAds();

    void onAdClosed();
}
