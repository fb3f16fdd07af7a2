/*
 * Stand-in for the Realm Java database (Realm has native libraries for Android only, none for the
 * JVM): an in-memory store of objects per model class (see InMemoryStore) with the members the app
 * calls. As in Realm: init(Context) comes first; an instance belongs to the thread that got it
 * (getDefaultInstance hands the same one back on that thread); writes need a write transaction,
 * and one thread at a time holds it; insert/insertOrUpdate store a copy (the given object stays
 * unmanaged); findFirst/findAll hand back the stored objects themselves, so setters called on them
 * inside a transaction are kept; copyFromRealm hands back detached deep copies; @PrimaryKey fields
 * identify objects. The store belongs to the application given to init: a new application (each
 * Robolectric test) starts empty, and deleteRealm empties it.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static InMemoryStore store;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Realm> THREAD_INSTANCE = new ThreadLocal<>();

    final InMemoryStore db;
    private final RealmConfiguration configuration;
    private final Thread thread;
    private int references;
    private boolean closed;

    private Realm(InMemoryStore db, RealmConfiguration configuration) {
        this.db = db;
        this.configuration = configuration;
        this.thread = Thread.currentThread();
    }

    // ---------------------------------------------------------------- setup

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (store == null || store.owner != application) {
            store = new InMemoryStore(application);
            defaultConfiguration = new RealmConfiguration("default.realm", 0);
        }
    }

    static synchronized boolean isInitialized() {
        return store != null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        InMemoryStore current;
        synchronized (Realm.class) {
            current = store;
        }
        if (current == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = THREAD_INSTANCE.get();
        // Unlike Realm, which caches one instance per configuration on each thread, this hands
        // back the thread's open cached instance whatever configuration is asked for. That
        // instance keeps the configuration it was made with, and every configuration reaches the
        // same store.
        if (realm == null || realm.closed || realm.db != current) {
            realm = new Realm(current, configuration);
            THREAD_INSTANCE.set(realm);
        }
        realm.references++;
        return realm;
    }

    /** Empties the store (Realm deletes the database file). */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (Realm.class) {
            if (store == null) {
                return false;
            }
            // The configuration argument is ignored and open instances are not checked. Realm
            // deletes only that configuration's file and throws IllegalStateException while an
            // instance of it is open; here the one store is emptied whatever is open. Instances
            // already open keep the old store in db until getInstance replaces the thread's
            // instance on its next call.
            store = new InMemoryStore(store.owner);
        }
        return true;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    // ---------------------------------------------------------------- queries

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkUsable();
        return new RealmQuery<>(this, clazz);
    }

    // ---------------------------------------------------------------- transactions

    public void beginTransaction() {
        checkUsable();
        db.begin();
    }

    public void commitTransaction() {
        checkUsable();
        db.commit();
    }

    public void cancelTransaction() {
        checkUsable();
        db.cancel();
    }

    public boolean isInTransaction() {
        checkUsable();
        return db.isInTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    // ---------------------------------------------------------------- writes

    public void insert(RealmModel object) {
        checkUsable();
        db.store(object, false);
    }

    public void insertOrUpdate(RealmModel object) {
        checkUsable();
        db.store(object, true);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkUsable();
        @SuppressWarnings("unchecked")
        E stored = (E) db.store(object, false);
        return stored;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkUsable();
        if (object != null && InMemoryStore.model(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        @SuppressWarnings("unchecked")
        E stored = (E) db.store(object, true);
        return stored;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkUsable();
        db.deleteAll(clazz);
    }

    public void deleteAll() {
        checkUsable();
        db.deleteAll(null);
    }

    // ---------------------------------------------------------------- detached copies

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkUsable();
        checkManaged(realmObject);
        return db.detachedCopy(realmObject, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkUsable();
        if (realmObjects == null) {
            return new ArrayList<>(0);
        }
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            checkManaged(object);
            copies.add(db.detachedCopy(object, seen));
        }
        return copies;
    }

    private void checkManaged(Object object) {
        if (object == null || !db.isManaged(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    // ---------------------------------------------------------------- life cycle

    public void close() {
        checkThread();
        if (closed) {
            return;
        }
        if (--references <= 0) {
            if (db.isInTransaction()) {
                db.cancel();
            }
            closed = true;
            if (THREAD_INSTANCE.get() == this) {
                THREAD_INSTANCE.remove();
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    void checkUsable() {
        checkThread();
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }
}
