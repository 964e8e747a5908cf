package app.task;

import duration.DurationFactory;
import duration.DurationUnit;
import duration.DurationUtils;
import hashing.HashUtils;

/**
 * Fixed defaults: GPS snapping on, stop-lost generation on, location timeout 30 seconds.
 */
public final class StopInfoProviderConfig {
    private final boolean allowGpsSnapOnStopsWithBeacon;
    private final boolean generateStopLostAfterLocationTimeOut;
    private final long stopLostLocationTimeOut;

    public StopInfoProviderConfig() {
        super();
        // The value is read and discarded.
        int precision = DurationUtils.precision;
        // The timeout is an encoded duration long, not plain milliseconds; compare and format it
        // through DurationUtils.
        this.stopLostLocationTimeOut = DurationFactory.of(30, DurationUnit.SECONDS);
        this.allowGpsSnapOnStopsWithBeacon = true;
        this.generateStopLostAfterLocationTimeOut = true;
    }

    public final boolean getAllowGpsSnapOnStopsWithBeacon() {
        return this.allowGpsSnapOnStopsWithBeacon;
    }

    public final long getStopLostLocationTimeOut() {
        return this.stopLostLocationTimeOut;
    }

    /**
     * Durations compare via DurationUtils, not raw ==, since equal durations may be encoded
     * differently.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StopInfoProviderConfig)) {
            return false;
        }
        StopInfoProviderConfig config = (StopInfoProviderConfig) other;
        if (this.allowGpsSnapOnStopsWithBeacon == config.allowGpsSnapOnStopsWithBeacon && this.generateStopLostAfterLocationTimeOut == config.generateStopLostAfterLocationTimeOut) {
            return DurationUtils.equalDurations(this.stopLostLocationTimeOut, config.stopLostLocationTimeOut);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds both flags using multiplier 31, then the timeout hash is added.
        int combined = HashUtils.combine(Boolean.hashCode(this.allowGpsSnapOnStopsWithBeacon) * 0x1F, 0x1F, this.generateStopLostAfterLocationTimeOut);
        int precision = DurationUtils.precision;
        // Hashes the raw long, so two encodings that compare equal may hash differently.
        return Long.hashCode(this.stopLostLocationTimeOut) + combined;
    }

    @Override
    public final String toString() {
        String timeOut = DurationUtils.format(this.stopLostLocationTimeOut);
        return "StopInfoProviderConfiguration(allowGpsSnapOnStopsWithBeacon=" + this.allowGpsSnapOnStopsWithBeacon + ", generateStopLostAfterLocationTimeOut=" + this.generateStopLostAfterLocationTimeOut + ", stopLostLocationTimeOut=" + timeOut + ")";
    }
}
