/*
 * Defines a Realm-persisted note holding text content and an optional passcode, with creation and
 * modification times that both start at construction.
 */
package solmenia.app.photovault.models;

import io.realm.RealmObject;

import java.util.Date;
import java.util.UUID;

public class Notes extends RealmObject {
    public String id;
    public String content;
    public String passcode;
    public Date createdAt;
    public Date modifiedAt;

    public Notes() {
        this.id = UUID.randomUUID().toString();
        this.content = null;
        this.passcode = null;
        this.createdAt = new Date();
        // Set by a second new Date() call, so it may trail createdAt by a millisecond.
        // setModifiedAt is the only method here that changes it.
        this.modifiedAt = new Date();
    }

    public String getId() {
        return this.id;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getModifiedAt() {
        return this.modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
