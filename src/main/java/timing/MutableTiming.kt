/*
 * Editable timing record that holds check-in and check-out details under one uuid.
 */
package timing

data class MutableTiming(
    @PublishedApi
    internal var uuid: String,
    @PublishedApi
    internal val checkInTimings: MutableDetailedTiming,
    @PublishedApi
    internal val checkOutTimings: MutableDetailedTiming
) {
    /**
     * A side with no entries in either map becomes null rather than an empty DetailedTiming.
     */
    internal fun toTiming(): Timing = Timing(
        uuid,
        if (checkInTimings.hasTimings()) checkInTimings.toImmutable() else null,
        if (checkOutTimings.hasTimings()) checkOutTimings.toImmutable() else null
    )
}
