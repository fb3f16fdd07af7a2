/*
 * Stand-in for Realm Java's RealmPrimaryKeyConstraintException: thrown by insert/copyToRealm when
 * an object with the same primary key is already stored.
 */
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
