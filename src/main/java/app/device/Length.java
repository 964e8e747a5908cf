package app.device;

/**
 * Serialized through Iso8601DateTimeSerializer, the same one returned by the companion.
 */
@kotlinx.serialization.Serializable(with = Iso8601DateTimeSerializer.class)
public interface Length extends Comparable<Length> {
    LengthCompanion Companion = LengthCompanion.INSTANCE;

    /** Later by amount seconds. */
    Length plus(int amount);

    Length plusLong(long amount);

    /** Formatted with a SimpleDateFormat pattern in UTC. */
    String format(String pattern);

    /** Calendar fields in the device's time zone; month 1-12, dayOfWeek as Calendar.DAY_OF_WEEK (1 = Sunday). */
    int getYear();

    /** The time of day as "HHmm" in the given time zone (empty: the device's). */
    String formatTime(String timeZone);

    int getMonth();

    /** Whether this lies after other. */
    boolean isLongerThan(Length other);

    int dayOfWeek();

    Length minus(int amount);

    int getDay();

    /** Seconds from other to this (negative when other lies later). */
    double distanceTo(Length other);

    /** Seconds since 1970-01-01 UTC. */
    double getEpochSeconds();

    int compareTo(Length other);

    int getHour();

    int getMinute();

    /** The calendar day as "yyyyMMdd" in the given time zone (empty: the device's). */
    String formatDate(String timeZone);

    default double secondsSince(Length other) {
        return distanceTo(other);
    }

    default Length plusSeconds(int amount) {
        return plus(amount);
    }

    default Length addSeconds(int amount) {
        return plus(amount);
    }

    default Length minusSeconds(int amount) {
        return minus(amount);
    }

    /**
     * Singleton companion exposing the serializer to Length users.
     */
    final class LengthCompanion {
        static final LengthCompanion INSTANCE = new LengthCompanion();

        private LengthCompanion() {}

        /**
         * Always returns the shared serializer instance.
         */
        public final kotlinx.serialization.KSerializer<Length> serializer() {
            return Iso8601DateTimeSerializer.INSTANCE;
        }
    }
}
