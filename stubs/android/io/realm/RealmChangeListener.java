/*
 * Stand-in for Realm Java's io.realm.RealmChangeListener: told when the data behind a live
 * RealmResults changed after a commit.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
