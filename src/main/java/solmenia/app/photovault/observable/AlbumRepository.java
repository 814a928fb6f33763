/*
 * Broadcasts album thumbnail changes to registered observers through a lazily created shared
 * instance. updatedThumbnailAlbum stores the album in albumChanged. notifyObservers then hands
 * that same album to each observer in registration order.
 */
package solmenia.app.photovault.observable;

import solmenia.app.photovault.interfaces.AlbumRepositoryObserver;
import solmenia.app.photovault.models.Album;

import java.util.ArrayList;

public class AlbumRepository {

    public static AlbumRepository instance;
    public ArrayList<AlbumRepositoryObserver> observers;
    /**
     * The last album passed to updatedThumbnailAlbum, kept even when null; a null album sends no
     * notification.
     */
    public Album albumChanged;

    public AlbumRepository() {
        this.observers = new ArrayList<>();
    }

    // thread-safe
    public static synchronized AlbumRepository getInstance() {
        if (instance == null)
            instance = new AlbumRepository();
        return instance;
    }

    // add a new observer
    public void registerObserver(AlbumRepositoryObserver observer) {
        // The contains check keeps each observer listed once, so one update reaches it once even
        // if it registers twice.
        if (!observers.contains(observer)) {
            this.observers.add(observer);
        }
    }

    // remove a registered observer
    public void removeObserver(AlbumRepositoryObserver observer) {
        if (observers.contains(observer)) {
            this.observers.remove(observer);
        }
    }

    public void notifyObservers() {
        for (AlbumRepositoryObserver observer : observers) {
            observer.albumThumbnailChanged(albumChanged);
        }
    }

    public void updatedThumbnailAlbum(Album album) {
        this.albumChanged = album;
        if (album != null) {
            notifyObservers();
        }
    }
}
