/*
 * Stand-in for Realm Java's RealmResults (see Realm: in-memory store, no JVM natives): a read-only
 * List of the stored objects matching a query, kept live. Writes made on its own thread show at
 * once; after a commit on another thread it is refreshed on its own thread's looper. Change
 * listeners (only on a looper thread, as in Realm) are told after each commit that changed its
 * class. Iterating walks a snapshot, so the loop may write to the store.
 */
package io.realm;

import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class RealmResults<E> extends AbstractList<E> {

    final Class<E> type;
    final Thread ownerThread = Thread.currentThread();
    final Looper ownerLooper = Looper.myLooper();
    private final InMemoryStore db;
    private final Predicate<Object> filter;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private volatile List<E> rows;

    RealmResults(InMemoryStore db, Class<E> type, Predicate<Object> filter) {
        this.db = db;
        this.type = type;
        this.filter = filter;
        refresh();
    }

    void refresh() {
        rows = Collections.unmodifiableList(db.select(type, filter));
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows.iterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return rows.listIterator(index);
    }

    public boolean isValid() {
        return true;
    }

    public boolean isLoaded() {
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Listeners cannot be used on current thread (it has no Looper).");
        }
        if (Thread.currentThread() != ownerThread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    /** Deletes every object of these results from the store; needs a write transaction. */
    public boolean deleteAllFromRealm() {
        List<E> doomed = new ArrayList<>(rows);
        db.delete(type, doomed);
        refresh();
        return !doomed.isEmpty();
    }
}
