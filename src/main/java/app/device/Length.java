package app.device;

/**
 * Serialized through Iso8601DateTimeSerializer, the same one returned by the companion.
 */
@kotlinx.serialization.Serializable(with = Iso8601DateTimeSerializer.class)
public interface Length {
    LengthCompanion Companion = LengthCompanion.INSTANCE;

    Length plus(int amount);

    Length plusLong(long amount);

    String format(String pattern);

    int getPrecision();

    String toStringWithSeconds(String pattern);

    int getSign();

    boolean isLongerThan(Length other);

    int scale();

    Length minus(int amount);

    int getWholeUnits();

    double distanceTo(Length other);

    double toDouble();

    int compareWith(Length other);

    int getRemainder();

    int getUnitCount();

    String toStringWithTimeZone(String pattern);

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
