/*
 * Three callbacks, each given the Media deleted, imported or updated.
 */
package solmenia.app.photovault.interfaces;

import solmenia.app.photovault.models.Media;

public interface MediaRepositoryObserver {
    void deletedMedia(Media media);

    void importedMedia(Media media);

    void updatedMedia(Media media);
}
