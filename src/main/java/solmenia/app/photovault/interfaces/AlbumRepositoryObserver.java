/*
 * Single callback receiving the Album whose thumbnail changed.
 */
package solmenia.app.photovault.interfaces;

import solmenia.app.photovault.models.Album;

public interface AlbumRepositoryObserver {
    void albumThumbnailChanged(Album album);
}
