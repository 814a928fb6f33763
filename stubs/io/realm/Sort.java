// Stand-in for Realm's io.realm.Sort: the direction RealmQuery.sort orders by.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
