/*
 * Stand-in for Realm Java's RealmQuery (see Realm: in-memory store, no JVM natives): conditions on
 * the fields of one model class, read by reflection from the stored objects; findAll gives a live
 * RealmResults, findFirst the first stored match, max the largest value of a numeric field.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> type;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    /**
     * Only equality conditions on String, Integer, Long and Boolean values exist here, and all of
     * them must hold. Realm's RealmQuery also offers other comparisons, or-groups and sorting.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqual(fieldName, value);
    }

    private RealmQuery<E> addEqual(String fieldName, Object value) {
        realm.checkUsable();
        final Field field = InMemoryStore.field(type, fieldName);
        checkType(field, value);
        conditions.add(row -> same(InMemoryStore.read(field, row), value));
        return this;
    }

    private static void checkType(Field field, Object value) {
        if (value == null) {
            return;
        }
        Class<?> t = field.getType();
        boolean ok;
        if (value instanceof String) {
            ok = t == String.class;
        } else if (value instanceof Boolean) {
            ok = t == boolean.class || t == Boolean.class;
        } else {
            ok = t == int.class || t == long.class || t == short.class || t == byte.class
                    || Number.class.isAssignableFrom(t);
        }
        if (!ok) {
            throw new IllegalArgumentException("Field '" + field.getName() + "': type mismatch. Was "
                    + value.getClass().getSimpleName() + ", expected " + t.getSimpleName() + ".");
        }
    }

    private static boolean same(Object stored, Object wanted) {
        if (stored instanceof Number && wanted instanceof Number) {
            if (isIntegral(stored) && isIntegral(wanted)) {
                return ((Number) stored).longValue() == ((Number) wanted).longValue();
            }
            return Double.compare(((Number) stored).doubleValue(), ((Number) wanted).doubleValue()) == 0;
        }
        return Objects.equals(stored, wanted);
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    private Predicate<Object> filter() {
        final List<Predicate<Object>> all = new ArrayList<>(conditions);
        return row -> {
            for (Predicate<Object> condition : all) {
                if (!condition.test(row)) {
                    return false;
                }
            }
            return true;
        };
    }

    public RealmResults<E> findAll() {
        realm.checkUsable();
        RealmResults<E> results = new RealmResults<>(realm.db, type, filter());
        realm.db.register(results);
        return results;
    }

    public E findFirst() {
        realm.checkUsable();
        List<E> rows = realm.db.select(type, filter());
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The largest value of a numeric field: a Long for whole numbers, a Double otherwise; null when no object matches. */
    public Number max(String fieldName) {
        realm.checkUsable();
        Field field = InMemoryStore.field(type, fieldName);
        Class<?> t = field.getType();
        boolean integral = t == int.class || t == long.class || t == short.class || t == byte.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class;
        boolean floating = t == float.class || t == double.class || t == Float.class || t == Double.class;
        if (!integral && !floating) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch - "
                    + t.getSimpleName() + " is not a number.");
        }
        Number max = null;
        for (E row : realm.db.select(type, filter())) {
            Number value = (Number) InMemoryStore.read(field, row);
            if (value == null) {
                continue;
            }
            if (integral) {
                if (max == null || value.longValue() > max.longValue()) {
                    max = value.longValue();
                }
            } else if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value.doubleValue();
            }
        }
        return max;
    }
}
