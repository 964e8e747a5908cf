/*
 * Records the moment of its creation on the boot-time clock and reports whether more than three
 * seconds have passed since then. The private constructor leaves create as the only way to get
 * one, and elapsedRealtime keeps the check unaffected by wall-clock changes.
 */
package app.timing;

import android.os.SystemClock;

public final class ElapsedTimestamp {
    private final long startRealtime;

    private ElapsedTimestamp() {
        super();
        this.startRealtime = SystemClock.elapsedRealtime();
    }

    public static ElapsedTimestamp create() {
        return new ElapsedTimestamp();
    }

    /**
     * The comparison is strictly greater: an instance started at 10000 ms is still fresh at 13000
     * and expired from 13001.
     */
    public final boolean isExpired() {
        long now = SystemClock.elapsedRealtime();
        return now - this.startRealtime > 3000L;
    }
}
