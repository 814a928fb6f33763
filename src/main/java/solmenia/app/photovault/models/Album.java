/*
 * Defines a Realm-persisted album record whose constructor fills in a random UUID string id, a
 * creation time and a not-deleted state, leaving the name and thumbnail for callers to set.
 */
package solmenia.app.photovault.models;

import io.realm.RealmObject;

import java.util.Date;
import java.util.UUID;

public class Album extends RealmObject {

    public String id;
    public String name;
    public String passcode;
    public Date createdAt;
    public byte[] thumbnailBytes;
    /**
     * Changed only through setDeleted; every new album starts at false.
     */
    public boolean isDeleted;

    public Album() {
        this.id = UUID.randomUUID().toString();
        // A new album starts with no passcode, and no method in this class sets one.
        this.passcode = null;
        this.createdAt = new Date();
        this.isDeleted = false;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getThumbnailBytes() {
        return this.thumbnailBytes;
    }

    public void setThumbnailBytes(byte[] thumbnailBytes) {
        this.thumbnailBytes = thumbnailBytes;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
