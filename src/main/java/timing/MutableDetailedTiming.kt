/*
 * Editable form of DetailedTiming, whose timestamp defaults to the moment it is created.
 */
package timing

import app.device.Length
import app.device.now

data class MutableDetailedTiming(
    val dateTime: Length = now(),
    val lib: MutableMap<String, String> = mutableMapOf(),
    val backend: MutableMap<String, String> = mutableMapOf()
) {
    /**
     * True when either map holds an entry, so a record with only a timestamp counts as empty.
     */
    fun hasTimings(): Boolean = lib.isNotEmpty() || backend.isNotEmpty()

    internal fun toImmutable(): DetailedTiming = DetailedTiming(
        dateTime,
        lib.toMap(),
        backend.toMap()
    )
}
