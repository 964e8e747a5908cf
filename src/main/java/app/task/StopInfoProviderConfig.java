/*
 * Holds fixed stop-info settings: GPS snapping on stops with beacons is allowed, stop-lost
 * generation after a location timeout is enabled, and the timeout is 30 seconds. All three values
 * are set in the constructor and never change, so every instance equals every other and they all
 * share one hash code. Only two of the fields have getters; the stop-lost flag is read only by
 * equals, hashCode and toString.
 */
package app.task;

import java.util.concurrent.TimeUnit;

public final class StopInfoProviderConfig {
    private final boolean allowGpsSnapOnStopsWithBeacon;
    private final boolean generateStopLostAfterLocationTimeOut;
    private final long stopLostLocationTimeOut;

    public StopInfoProviderConfig() {
        super();
        // The timeout is in milliseconds.
        this.stopLostLocationTimeOut = TimeUnit.SECONDS.toMillis(30);
        this.allowGpsSnapOnStopsWithBeacon = true;
        this.generateStopLostAfterLocationTimeOut = true;
    }

    public final boolean getAllowGpsSnapOnStopsWithBeacon() {
        return this.allowGpsSnapOnStopsWithBeacon;
    }

    public final long getStopLostLocationTimeOut() {
        return this.stopLostLocationTimeOut;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StopInfoProviderConfig)) {
            return false;
        }
        StopInfoProviderConfig config = (StopInfoProviderConfig) other;
        // All three fields must match; the two flags are compared first, and the timeout is
        // checked only when both flags agree.
        if (this.allowGpsSnapOnStopsWithBeacon == config.allowGpsSnapOnStopsWithBeacon && this.generateStopLostAfterLocationTimeOut == config.generateStopLostAfterLocationTimeOut) {
            return this.stopLostLocationTimeOut == config.stopLostLocationTimeOut;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Worked example: each true flag hashes to 1231, so (1231 * 31 + 1231) * 31 = 1221152;
        // adding Long.hashCode(30000) = 30000 gives 1251152 for every instance.
        int combined = (Boolean.hashCode(this.allowGpsSnapOnStopsWithBeacon) * 0x1F + Boolean.hashCode(this.generateStopLostAfterLocationTimeOut)) * 0x1F;
        return Long.hashCode(this.stopLostLocationTimeOut) + combined;
    }

    @Override
    public final String toString() {
        // The unit is appended to the raw number, so the default prints
        // stopLostLocationTimeOut=30000ms.
        String timeOut = this.stopLostLocationTimeOut + "ms";
        return "StopInfoProviderConfiguration(allowGpsSnapOnStopsWithBeacon=" + this.allowGpsSnapOnStopsWithBeacon + ", generateStopLostAfterLocationTimeOut=" + this.generateStopLostAfterLocationTimeOut + ", stopLostLocationTimeOut=" + timeOut + ")";
    }
}
