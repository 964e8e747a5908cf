/*
 * Supplies the current Instant, can be reset, and exposes a SyncStateFlow.
 */
package timesync;

import java.time.Instant;

public interface ClockSource {
    Instant now();

    void reset();

    SyncStateFlow getStateFlow();
}
