/*
 * Stand-in for Realm Java's io.realm.RealmModel (Realm has no JVM natives, so the stand-in store in
 * this package is in memory): the marker interface a class implements to be stored by Realm.
 */
package io.realm;

public interface RealmModel {
}
