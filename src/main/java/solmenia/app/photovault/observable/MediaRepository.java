/*
 * Broadcasts media deletions, imports and updates through a lazily created shared instance.
 * deletedMedia, importedMedia and updatedMedia each store their argument in the media field. When
 * that argument is not null, they call notifyObservers with the matching TypeNotifyMedia value.
 * notifyObservers then passes the stored media to the callback of the same name on every
 * registered observer.
 */
package solmenia.app.photovault.observable;

import solmenia.app.photovault.enums.TypeNotifyMedia;
import solmenia.app.photovault.interfaces.MediaRepositoryObserver;
import solmenia.app.photovault.models.Media;

import java.util.ArrayList;

public class MediaRepository {

    public static MediaRepository instance;
    public ArrayList<MediaRepositoryObserver> observers;
    /**
     * The most recent media passed to any of the three notify methods. A null value is stored but
     * never broadcast.
     */
    public Media media;

    public MediaRepository() {
        this.observers = new ArrayList<>();
    }

    // thread-safe
    public static synchronized MediaRepository getInstance() {
        if (instance == null)
            instance = new MediaRepository();
        return instance;
    }

    // add a new observer
    public void registerObserver(MediaRepositoryObserver observer) {
        if (!observers.contains(observer)) {
            this.observers.add(observer);
        }
    }

    // remove a registered observer
    public void removeObserver(MediaRepositoryObserver observer) {
        if (observers.contains(observer)) {
            this.observers.remove(observer);
        }
    }

    public void notifyObservers(TypeNotifyMedia type) {
        for (MediaRepositoryObserver observer : observers) {
            // The switch runs once per observer and calls only the callback that matches the type;
            // for example, deleted runs only deletedMedia. A type with no case here leaves the
            // observer uncalled.
            switch (type) {
                case deleted:
                    observer.deletedMedia(this.media);
                    break;
                case imported:
                    observer.importedMedia(this.media);
                    break;
                case updated:
                    observer.updatedMedia(this.media);
                    break;
            }
        }
    }

    public void deletedMedia(Media media) {
        this.media = media;
        if (media != null) {
            notifyObservers(TypeNotifyMedia.deleted);
        }
    }

    public void importedMedia(Media media) {
        this.media = media;
        if (media != null) {
            notifyObservers(TypeNotifyMedia.imported);
        }
    }

    public void updatedMedia(Media media) {
        this.media = media;
        if (media != null) {
            notifyObservers(TypeNotifyMedia.updated);
        }
    }
}
