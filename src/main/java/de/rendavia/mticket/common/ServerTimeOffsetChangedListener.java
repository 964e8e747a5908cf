package de.rendavia.mticket.common;

/**
 * Told when the offset between the server time and the device time changes.
 */
public interface ServerTimeOffsetChangedListener {

    /**
     * Receives the new offset value each time it changes.
     */
    void onServerTimeOffsetChanged(long serverTimeOffset);
}
