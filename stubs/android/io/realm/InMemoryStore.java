/*
 * Part of the stand-in for the Realm Java database (no JVM natives): the in-memory store behind
 * Realm, RealmQuery and RealmResults. One list of stored objects per model class, in insertion
 * order; a write lock shared by all threads (one write transaction at a time, as in Realm); a
 * snapshot taken at beginTransaction so cancelTransaction can roll back and commitTransaction can
 * tell which classes changed (rows added or removed, or fields of stored objects set); weakly held
 * live results, refreshed and notified after a commit on their own thread.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

final class InMemoryStore {

    /** The application the store belongs to: a new application (a new test) gets a new store. */
    final Object owner;

    private static final long WRITE_LOCK_WAIT_SECONDS = 30;

    private final ReentrantLock writeLock = new ReentrantLock();
    private volatile Thread writer;
    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final List<WeakReference<RealmResults<?>>> liveResults = new ArrayList<>();

    // Bookkeeping of the open write transaction; only the thread holding writeLock touches it.
    private Map<Class<?>, List<Object>> tablesAtBegin;
    private IdentityHashMap<Object, Object[]> valuesAtBegin;
    private Set<Class<?>> rowsChanged;

    InMemoryStore(Object owner) {
        this.owner = owner;
    }

    // ---------------------------------------------------------------- reads

    synchronized <E> List<E> select(Class<E> type, Predicate<Object> filter) {
        List<E> result = new ArrayList<>();
        List<Object> rows = tables.get(type);
        if (rows != null) {
            for (Object row : rows) {
                if (filter == null || filter.test(row)) {
                    result.add(type.cast(row));
                }
            }
        }
        return result;
    }

    synchronized boolean isManaged(Object object) {
        List<Object> rows = object == null ? null : tables.get(object.getClass());
        if (rows != null) {
            for (Object row : rows) {
                if (row == object) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- transactions

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        // Realm makes a writer wait for the open write transaction of another thread. A thread that
        // left its transaction open would make the wait endless, so it ends with an error instead.
        try {
            if (!writeLock.tryLock(WRITE_LOCK_WAIT_SECONDS, TimeUnit.SECONDS)) {
                Thread holder = writer;
                throw new IllegalStateException("Waited " + WRITE_LOCK_WAIT_SECONDS + " s for the write transaction of thread "
                        + (holder != null ? holder.getName() + (holder.isAlive() ? "" : " (ended)") : "?")
                        + ", never committed or cancelled.");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for a write transaction", e);
        }
        writer = Thread.currentThread();
        synchronized (this) {
            tablesAtBegin = new LinkedHashMap<>();
            valuesAtBegin = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
                tablesAtBegin.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (Object row : table.getValue()) {
                    valuesAtBegin.put(row, readFields(row));
                }
            }
            rowsChanged = new HashSet<>();
        }
    }

    void commit() {
        requireTransaction("Changes cannot be committed outside of a write transaction.");
        Set<Class<?>> changed;
        synchronized (this) {
            changed = new HashSet<>(rowsChanged);
            for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
                if (changed.contains(table.getKey())) {
                    continue;
                }
                for (Object row : table.getValue()) {
                    Object[] before = valuesAtBegin.get(row);
                    // Stored objects are ordinary objects whose setters need no transaction, so a
                    // field set on one at any time shows up here only if it differs from the
                    // snapshot taken at begin; Realm instead throws IllegalStateException on any
                    // change to a managed object outside a write transaction.
                    if (before == null || !Objects.deepEquals(before, readFields(row))) {
                        changed.add(table.getKey());
                        break;
                    }
                }
            }
            endTransaction();
        }
        writer = null;
        writeLock.unlock();
        if (!changed.isEmpty()) {
            notifyCommitted(changed);
        }
    }

    void cancel() {
        requireTransaction("Can't cancel a non-existing write transaction");
        synchronized (this) {
            tables.clear();
            tables.putAll(tablesAtBegin);
            for (Map.Entry<Object, Object[]> saved : valuesAtBegin.entrySet()) {
                writeFields(saved.getKey(), saved.getValue());
            }
            Set<Class<?>> touched = new HashSet<>(rowsChanged);
            endTransaction();
            refreshOwnedByCurrentThread(touched);
        }
        writer = null;
        writeLock.unlock();
    }

    private void endTransaction() {
        tablesAtBegin = null;
        valuesAtBegin = null;
        rowsChanged = null;
    }

    void requireTransaction(String message) {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException(message);
        }
    }

    // ---------------------------------------------------------------- writes

    /**
     * Stores a copy of the object. With update, an object with an equal primary key is overwritten
     * in place (so references to it see the new values); without, an equal key is an error.
     * Returns the stored (managed) object.
     */
    Object store(Object object, boolean update) {
        requireTransaction("Cannot modify managed objects outside of a write transaction.");
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        Class<?> type = object.getClass();
        Model model = model(type);
        synchronized (this) {
            List<Object> rows = tables.computeIfAbsent(type, k -> new ArrayList<>());
            if (containsIdentity(rows, object)) {
                return object; // already managed: nothing to copy
            }
            if (model.primaryKey != null) {
                Object key = read(model.primaryKey, object);
                for (Object row : rows) {
                    if (Objects.equals(read(model.primaryKey, row), key)) {
                        if (!update) {
                            throw new RealmPrimaryKeyConstraintException("Primary key value already exists: "
                                    + key + " in " + type.getSimpleName());
                        }
                        copyFieldsInto(row, object, new IdentityHashMap<>());
                        return row;
                    }
                }
            }
            Object copy = newInstance(type);
            copyFieldsInto(copy, object, new IdentityHashMap<>());
            rows.add(copy);
            rowsChanged.add(type);
            refreshOwnedByCurrentThread(java.util.Collections.singleton(type));
            return copy;
        }
    }

    void delete(Class<?> type, Collection<?> victims) {
        requireTransaction("Cannot modify managed objects outside of a write transaction.");
        synchronized (this) {
            List<Object> rows = tables.get(type);
            if (rows == null || victims.isEmpty()) {
                return;
            }
            Set<Object> doomed = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
            doomed.addAll(victims);
            // A removed object stays readable, with its last values, for anyone still holding it,
            // unlike Realm, where a deleted managed object becomes invalid and reading it throws.
            if (rows.removeIf(doomed::contains)) {
                rowsChanged.add(type);
                refreshOwnedByCurrentThread(java.util.Collections.singleton(type));
            }
        }
    }

    void deleteAll(Class<?> only) {
        requireTransaction("Cannot modify managed objects outside of a write transaction.");
        synchronized (this) {
            Set<Class<?>> touched = new HashSet<>();
            for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
                if ((only == null || table.getKey() == only) && !table.getValue().isEmpty()) {
                    table.getValue().clear();
                    touched.add(table.getKey());
                }
            }
            rowsChanged.addAll(touched);
            refreshOwnedByCurrentThread(touched);
        }
    }

    /** Deep copy of a stored object, detached from the store. */
    <E> E detachedCopy(E object, IdentityHashMap<Object, Object> seen) {
        @SuppressWarnings("unchecked")
        E copy = (E) copyValue(object, seen);
        return copy;
    }

    // ---------------------------------------------------------------- live results

    synchronized void register(RealmResults<?> results) {
        liveResults.add(new WeakReference<>(results));
    }

    private synchronized List<RealmResults<?>> live(Set<Class<?>> types) {
        List<RealmResults<?>> found = new ArrayList<>();
        for (Iterator<WeakReference<RealmResults<?>>> it = liveResults.iterator(); it.hasNext(); ) {
            RealmResults<?> results = it.next().get();
            if (results == null) {
                it.remove();
            } else if (types.contains(results.type)) {
                found.add(results);
            }
        }
        return found;
    }

    /** Results read on the writing thread see its writes at once, as Realm's do. */
    private void refreshOwnedByCurrentThread(Set<Class<?>> types) {
        for (RealmResults<?> results : live(types)) {
            if (results.ownerThread == Thread.currentThread()) {
                results.refresh();
            }
        }
    }

    /** After a commit, every live result of a changed class is refreshed and its listeners told, on its own thread. */
    private void notifyCommitted(Set<Class<?>> types) {
        for (final RealmResults<?> results : live(types)) {
            if (results.ownerLooper != null) {
                new Handler(results.ownerLooper).post(() -> {
                    results.refresh();
                    results.notifyListeners();
                });
            } else {
                results.refresh();
            }
        }
    }

    // ---------------------------------------------------------------- reflection

    static final class Model {
        final List<Field> fields = new ArrayList<>();
        Field primaryKey;
    }

    private static final Map<Class<?>, Model> MODELS = new ConcurrentHashMap<>();

    static Model model(Class<?> type) {
        return MODELS.computeIfAbsent(type, t -> {
            Model model = new Model();
            for (Class<?> c = t; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    model.fields.add(field);
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        model.primaryKey = field;
                    }
                }
            }
            return model;
        });
    }

    /** The stored field of that name (Realm's field names are the Java field names). */
    static Field field(Class<?> type, String name) {
        for (Field field : model(type).fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + type.getSimpleName() + "'.");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] readFields(Object object) {
        List<Field> fields = model(object.getClass()).fields;
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = read(fields.get(i), object);
        }
        return values;
    }

    private static void writeFields(Object object, Object[] values) {
        List<Field> fields = model(object.getClass()).fields;
        try {
            for (int i = 0; i < values.length; i++) {
                fields.get(i).set(object, values[i]);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean containsIdentity(List<Object> rows, Object object) {
        for (Object row : rows) {
            if (row == object) {
                return true;
            }
        }
        return false;
    }

    private static void copyFieldsInto(Object target, Object source, IdentityHashMap<Object, Object> seen) {
        seen.put(source, target);
        try {
            for (Field field : model(source.getClass()).fields) {
                field.set(target, copyValue(field.get(source), seen));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copyValue(Object value, IdentityHashMap<Object, Object> seen) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum || value instanceof Class) {
            return value;
        }
        Object done = seen.get(value);
        if (done != null) {
            return done;
        }
        Class<?> type = value.getClass();
        if (value instanceof Date) {
            Date copy = (Date) ((Date) value).clone();
            seen.put(value, copy);
            return copy;
        }
        if (type.isArray()) {
            int length = Array.getLength(value);
            Object copy = Array.newInstance(type.getComponentType(), length);
            seen.put(value, copy);
            for (int i = 0; i < length; i++) {
                Array.set(copy, i, copyValue(Array.get(value, i), seen));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            seen.put(value, copy);
            for (Object item : (List<?>) value) {
                copy.add(copyValue(item, seen));
            }
            return copy;
        }
        if (value instanceof Set) {
            Set<Object> copy = new LinkedHashSet<>();
            seen.put(value, copy);
            for (Object item : (Set<?>) value) {
                copy.add(copyValue(item, seen));
            }
            return copy;
        }
        if (value instanceof Map) {
            Map<Object, Object> copy = new LinkedHashMap<>();
            seen.put(value, copy);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(entry.getKey(), copyValue(entry.getValue(), seen));
            }
            return copy;
        }
        String name = type.getName();
        if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("kotlin.")) {
            return value; // platform values are kept as they are
        }
        Object copy = newInstance(type);
        copyFieldsInto(copy, value, seen);
        return copy;
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            return allocate(type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    /** For a class without a no-argument constructor: an instance with every field at its default. */
    private static Object allocate(Class<?> type) {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            return unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName() + " (no no-argument constructor)", e);
        }
    }
}
