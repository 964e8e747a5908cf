/*
 * A serializable, read-only snapshot of one timing record, holding an ISO 8601 timestamp and
 * string maps of library and backend entries.
 */
package timing

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.statistics.DetailedTiming")
data class DetailedTiming(
    @Serializable(with = Iso8601DateTimeSerializer::class) val dateTime: Length,
    val lib: Map<String, String>,
    val backend: Map<String, String>
) {
    /**
     * Copies both maps, so later edits to the mutable copy never change this snapshot.
     */
    internal fun toMutable(): MutableDetailedTiming = MutableDetailedTiming(
        dateTime,
        lib.toMutableMap(),
        backend.toMutableMap()
    )
}
