/*
 * One callback without arguments, so listeners receive no changed values.
 */
package solmenia.app.photovault.interfaces;

public interface ConfigAppRepositoryObserver {
    void onConfigChanged();
}
