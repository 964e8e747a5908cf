/*
 * Defines a string-keyed disk cache in which each entry exposes a metadata path and a data path.
 * Entries are read through a Snapshot and written through an Editor. A builder sizes the cache
 * from the volume that holds its directory and then creates a RealDiskCache.
 */
package cache2;

import Se.B_2;
import Se.m_2;
import Se.v_2;

import Xb.l_2;

import android.os.StatFs;

import java.io.File;

/**
 * A cache on a file system whose entries, keyed by strings, each hold a
 * metadata file and a data file.
 */
public interface DiskCache {

    m_2 getFileSystem();

    /**
     * Opens an entry for writing; an Editor can turn into a Snapshot, and a Snapshot back into an
     * Editor.
     */
    Editor edit(String key);

    Snapshot get(String key);

    interface Snapshot extends AutoCloseable {

        B_2 getMetadata();

        B_2 getData();

        DiskCache.Editor edit();
    }

    interface Editor {

        B_2 getMetadata();

        B_2 getData();

        DiskCache.Snapshot snapshot();

        void abort();
    }

    final class DiskCacheBuilder {
        private v_2 fileSystem = m_2.a;
        private B_2 directory;
        /**
         * The defaults are ratio 0.02, minSize 10 MiB (10,485,760 bytes) and maxSize 250 MiB
         * (262,144,000 bytes).
         */
        private double maxSizeRatio = 0.02;
        private long minSize = 10 * 1024 * 1024;
        private long maxSize = 250L * 1024 * 1024;
        private kc.b_2 dispatcher = kc.b_2.c;

        public final void resetMaxSizeRatio() {
            maxSizeRatio = 0.02;
        }

        public final RealDiskCache build() {
            // setDirectory must be called before build.
            if (directory == null) throw new IllegalStateException("directory == null");

            // The size limit is a share of the volume's total size, clamped to [minSize, maxSize].
            long maxSize = 0;
            // A ratio of zero or less skips sizing and leaves the limit at 0.
            if (maxSizeRatio > 0.0) {
                try {
                    // The directory is created first so StatFs has an existing path. A volume of
                    // 1,000,000 blocks of 4,096 bytes gives 4,096,000,000 × 0.02 = 81,920,000
                    // bytes, which then goes to l_2.i together with minSize and maxSize.
                    File f = directory.i();
                    f.mkdir();
                    StatFs stat = new StatFs(f.getAbsolutePath());
                    long available = stat.getBlockCountLong() * stat.getBlockSizeLong();
                    maxSize = l_2.i((long) (maxSizeRatio * available), minSize, this.maxSize);
                } catch (Exception e) {
                    // Any exception while sizing falls back to minSize.
                    maxSize = minSize;
                }
            }
            return new RealDiskCache(maxSize, fileSystem, directory, dispatcher);
        }

        public final void setDirectory(B_2 directory) {
            this.directory = directory;
        }
    }
}
