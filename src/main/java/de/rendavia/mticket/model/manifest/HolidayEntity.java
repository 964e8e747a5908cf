/*
 * Immutable value object holding a holiday timestamp. The only constructor sets id to 0, so
 * equality and hashing in practice depend on the timestamp alone.
 */
package de.rendavia.mticket.model.manifest;

public final class HolidayEntity {
    private final int id;
    private final long timestamp;

    public HolidayEntity(long timestamp) {
        this.timestamp = timestamp;
        this.id = 0;
    }

    public final int getId() {
        return this.id;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof HolidayEntity) {
            HolidayEntity holidayEntity = (HolidayEntity) obj;
            return this.id == holidayEntity.id && this.timestamp == holidayEntity.timestamp;
        }
        return false;
    }

    public final int hashCode() {
        // The hash is Long.hashCode(timestamp) + 31 * id. With id fixed at 0 this reduces to
        // Long.hashCode(timestamp), e.g. a timestamp of 5 hashes to 5.
        return Long.hashCode(this.timestamp) + (Integer.hashCode(this.id) * 31);
    }

    public final String toString() {
        return "HolidayEntity(id=" + this.id + ", timestamp=" + this.timestamp + ")";
    }
}
