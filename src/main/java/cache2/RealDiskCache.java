/*
 * Implements DiskCache on top of a DiskLruCache that it creates and owns, wrapping that cache's
 * entries and snapshots in adapters. Keys are hashed before every lookup. In each entry, file
 * index 0 is the metadata path and index 1 is the data path. Every lookup or conversion that
 * returns null from DiskLruCache is passed on as null rather than wrapped.
 */
package cache2;

import Se.B_2;
import Se.j_2;
import Se.m_2;
import Se.v_2;

public final class RealDiskCache implements DiskCache {
    private final DiskLruCache cache;
    private final v_2 fileSystem;

    /**
     * It is AutoCloseable, and closing it closes the wrapped snapshot.
     */
    private static final class RealSnapshot implements Snapshot {
        private final DiskLruCache.Snapshot snapshot;

        public RealSnapshot(DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        @Override
        public void close() {
            snapshot.close();
        }

        @Override
        public B_2 getMetadata() {
            return (snapshot.getFile(0));
        }

        @Override
        public B_2 getData() {
            return (snapshot.getFile(1));
        }

        @Override
        public Editor edit() {
            // Returns null when the wrapped snapshot yields no entry to edit.
            DiskLruCache.Entry entry = snapshot.edit();
            return entry != null ? new RealEditor(entry) : null;
        }

    }

    /**
     * Writes go to the paths of the wrapped entry, and abort hands off to that entry.
     */
    private static final class RealEditor implements Editor {

        private final DiskLruCache.Entry entry;

        @Override
        public B_2 getData() {
            return (entry.getFile(1));
        }

        @Override
        public B_2 getMetadata() {
            return (entry.getFile(0));
        }

        @Override
        public void abort() {
            entry.abort();

        }

        @Override
        public Snapshot snapshot() {
            DiskLruCache.Snapshot snapshot = entry.snapshot();
            return snapshot != null ? new RealSnapshot(snapshot) : null;
        }

        public RealEditor(DiskLruCache.Entry entry) {
            this.entry = entry;
        }

    }

    /**
     * The size limit arrives already computed, for example by DiskCacheBuilder.build.
     */
    public RealDiskCache(
            long maxSize,
            v_2 fileSystem,
            B_2 directory,
            kc.b_2 dispatcher) {
        this.fileSystem = fileSystem;
        cache = new DiskLruCache(maxSize, fileSystem, directory, dispatcher);
    }

    @Override
    public m_2 getFileSystem() {
        return fileSystem;
    }

    // Entries are stored under the hex SHA-256 of the key.
    @Override
    public Editor edit(String key) {
        // edit and get hash the key in the same way, so both reach the same entry for a given key.
        final String shaKey = j_2.a_2.b(key).c("SHA-256").h();

        // Returns null when DiskLruCache gives no entry for the hashed key.
        DiskLruCache.Entry entry = cache.lookupEntry(shaKey);
        return entry != null ? new RealEditor(entry) : null;

    }

    @Override
    public Snapshot get(String key) {
        final String shaKey = j_2.a_2.b(key).c("SHA-256").h();
        DiskLruCache.Snapshot snapshot = cache.lookupSnapshot(shaKey);
        return snapshot != null ? new RealSnapshot(snapshot) : null;
    }

}
