/*
 * Defines a Realm-persisted media entry, image or video, tied to an album by the albumId string
 * and pointing at its content through pathFile. The persisted fields keep the thumbnail as bytes.
 * The @Ignore fields carry a decoded thumbnail, raw image bytes and a selection flag that exist
 * only on the in-memory object and start empty or false on each construction.
 */
package solmenia.app.photovault.models;

import android.graphics.Bitmap;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.util.Date;
import java.util.UUID;

public class Media extends RealmObject {

    public String id;
    public byte[] thumbnailBytes;
    public String pathFile;
    public boolean isVideo;
    public Date createdAt;
    /**
     * Holds the owning Album's id as a plain string, so an entry belongs to an album only through
     * matching id values.
     */
    public String albumId;

    // in-memory only, not persisted
    @Ignore
    public Bitmap thumbnailBitmap;
    @Ignore
    public byte[] imageBytes;
    @Ignore
    public boolean isSelected;

    public Media() {
        // Each new instance gets a fresh random UUID string, and the class has no setter that
        // changes it.
        this.id = UUID.randomUUID().toString();
        this.isVideo = false;
        this.createdAt = new Date();
        this.imageBytes = null;
        this.isSelected = false;
    }

    public String getId() {
        return id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    public void setThumbnailBytes(byte[] thumbnailBytes) {
        this.thumbnailBytes = thumbnailBytes;
    }

    public String getPathFile() {
        return pathFile;
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
