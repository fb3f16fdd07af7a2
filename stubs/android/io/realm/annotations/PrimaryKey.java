/*
 * Stand-in for Realm Java's @PrimaryKey: marks the field whose value identifies a stored object;
 * the in-memory store reads it by reflection (insertOrUpdate replaces the object with equal key).
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
