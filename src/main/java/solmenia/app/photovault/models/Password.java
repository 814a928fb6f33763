/*
 * Defines a Realm-persisted credential entry with title, account, username, password, website,
 * notes and a colour index. The no-argument constructor, which Realm needs in order to build
 * objects, sets only the id and the two timestamps. The seven-argument constructor does the same
 * and then copies every given field. Each entry gets a random UUID string id.
 */
package solmenia.app.photovault.models;

import io.realm.RealmObject;

import java.util.Date;
import java.util.UUID;

public class Password extends RealmObject {

    public String id;
    public String title;
    public String account;
    public String username;
    public String password;
    public String website;
    public String notes;
    /**
     * An int index whose meaning is left to callers; it stays 0 when the no-argument constructor
     * is used.
     */
    public int colorIndex;
    public Date createdAt;
    public Date modifiedAt;

    public Password() {
        this.id = UUID.randomUUID().toString();
        this.createdAt = new Date();
        this.modifiedAt = new Date();
    }

    public Password(String title, String account, String username, String password, String website, String notes, int colorIndex) {
        // Repeats the no-argument constructor's setup instead of calling this(), so any change to
        // the id or timestamp defaults must be made in both constructors.
        this.id = UUID.randomUUID().toString();
        this.createdAt = new Date();
        this.modifiedAt = new Date();

        this.title = title;
        this.account = account;
        this.username = username;
        this.password = password;
        this.website = website;
        this.notes = notes;
        this.colorIndex = colorIndex;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWebsite() {
        return this.website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public Date getModifiedAt() {
        return this.modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        // No setter here, such as setPassword, touches modifiedAt; it changes only through this
        // method.
        this.modifiedAt = modifiedAt;
    }
}
