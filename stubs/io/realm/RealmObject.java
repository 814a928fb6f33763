// Stand-in for Realm's io.realm.RealmObject: the base of the stored models. An object found through
// Realm.where is the stored record itself, so its setters change the record (written at the commit).
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this stored record. Needs the write transaction of the calling thread.
     */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
