/*
 * Records one network time reading paired with the wall clock and elapsed-realtime readings taken
 * with it. From these it derives two offsets for estimating network time later. Instances compare
 * by value on all four fields.
 */
package app.clock

/**
 * A paired snapshot of network time, system wall-clock time and elapsed realtime,
 * together with the trust level of that snapshot.
 */
internal class TimeReference(
    val networkTimestamp: Long, val systemTimestamp: Long,
    val elapsedRealtime: Long, val trustLevel: ClockType
) {
    /**
     * Added to a later elapsed-realtime reading, this gives the estimated network time; e.g.
     * network 1000 at elapsed 200 gives 800.
     */
    val networkOffset: Long
        get() = networkTimestamp - elapsedRealtime
    /**
     * Network time minus wall-clock time at the moment of the snapshot; positive when the system
     * clock is behind.
     */
    val systemOffset: Long
        get() = networkTimestamp - systemTimestamp

    override fun equals(other: Any?) = other is TimeReference
            && other.networkTimestamp == networkTimestamp
            && other.systemTimestamp == systemTimestamp
            && other.elapsedRealtime == elapsedRealtime
            && other.trustLevel == trustLevel

    override fun hashCode(): Int {
        var result = networkTimestamp.hashCode()
        result = 31 * result + systemTimestamp.hashCode()
        result = 31 * result + elapsedRealtime.hashCode()
        result = 31 * result + trustLevel.hashCode()
        return result
    }

    override fun toString(): String =
        ("TimeReference(networkTimestamp=$networkTimestamp, systemTimestamp=$systemTimestamp, " +
                "elapsedRealtime=$elapsedRealtime, trustLevel=$trustLevel)")

    companion object {
        const val ZERO_VALUE = 0
        // A single shared all-zero instance whose trust level is SYSTEM_TIME; getZero returns this
        // same object.
        val ZERO = TimeReference(0, 0, 0, ClockType.SYSTEM_TIME)

        @JvmStatic
        fun getZero(): TimeReference = ZERO
    }
}
