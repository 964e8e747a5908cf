package app.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Holds {@link AutoCloseable} objects by key. An object replaced under the same key is closed,
 * and all held objects are closed by {@link #close()}.
 * <p>
 * Once {@link #close()} has been called, objects passed to {@link #put(String, AutoCloseable)}
 * are closed at once instead of being stored.
 */
public final class ResourceCache {
    private final Object lock = new Object();
    private final LinkedHashMap resources = new LinkedHashMap();
    private final LinkedHashSet attachedClients = new LinkedHashSet();
    private volatile boolean closed;

    /**
     * A null argument is skipped. A checked exception from close is rethrown wrapped in
     * RuntimeException, so the caller stops at the first close that fails.
     */
    private static void closeOrRethrow(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    public final void put(String key, AutoCloseable closeable) {
        AutoCloseable replaced;
        // After close() has run, the object is closed at once and never stored, so nothing
        // outlives the cache.
        if (this.closed) {
            closeOrRethrow(closeable);
            return;
        }
        synchronized (this.lock) {
            replaced = (AutoCloseable) this.resources.put(key, closeable);
        }
        // The replaced object is closed after the lock is released, so its close never runs while
        // the lock is held.
        closeOrRethrow(replaced);
    }

    public final void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        synchronized (this.lock) {
            for (AutoCloseable closeable : (Collection<AutoCloseable>) this.resources.values()) {
                closeOrRethrow(closeable);
            }
            Iterator it = this.attachedClients.iterator();
            while (it.hasNext()) closeOrRethrow((AutoCloseable) it.next());
            this.attachedClients.clear();
        }
    }

    /**
     * An absent key returns null. The cast is unchecked, so a type mismatch only fails at the
     * caller.
     */
    public final <T extends AutoCloseable> T get(String key) {
        AutoCloseable resource;
        synchronized (this.lock) {
            resource = (AutoCloseable) this.resources.get(key);
        }
        return (T) resource;
    }
}
