/*
 * A mutable pair that holds an elapsed-system-time reading together with a time value received
 * from a server. Both are plain longs that the constructor sets and the setters can replace; the
 * class does no conversion or validation.
 */
package de.rendavia.mticket.common;

public class TimeIndex {
    private long elapsedTime;
    private long serverTime;

    public TimeIndex(long elapsedSystemTime, long timeFromServer) {
        this.elapsedTime = elapsedSystemTime;
        this.serverTime = timeFromServer;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
