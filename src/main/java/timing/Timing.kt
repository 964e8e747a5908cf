package timing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.statistics.Timing")
internal data class Timing(
    val uuid: String,
    val checkInTimings: DetailedTiming?,
    val checkOutTimings: DetailedTiming?
) {


    /**
     * Missing check-in or check-out timings become empty sections, so the result never holds null
     * sections.
     */
    fun toData(): MutableTiming {
        return MutableTiming(
            uuid,
            checkInTimings?.toMutable() ?: MutableDetailedTiming(),
            checkOutTimings?.toMutable() ?: MutableDetailedTiming()
        )
    }
}
