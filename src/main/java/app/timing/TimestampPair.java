/*
 * Keeps two expiry timestamps that are started together and can be restarted together. Both are
 * created in the constructor and again in reset, so neither getter returns null.
 */
package app.timing;

public final class TimestampPair {
    private ElapsedTimestamp startTime;
    private ElapsedTimestamp endTime;

    public TimestampPair() {
        super();
        this.startTime = ElapsedTimestamp.create();
        this.endTime = ElapsedTimestamp.create();
    }

    public final ElapsedTimestamp getEndTime() {
        return this.endTime;
    }

    public final ElapsedTimestamp getStartTime() {
        return this.startTime;
    }

    /**
     * Replaces both timestamps with new ones; code still holding the old ones keeps measuring from
     * the earlier start.
     */
    public final void reset() {
        this.startTime = ElapsedTimestamp.create();
        this.endTime = ElapsedTimestamp.create();
    }
}
