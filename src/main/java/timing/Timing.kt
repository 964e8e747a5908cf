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
     * Missing check-in or check-out timings become EmptyTimings, so the result never holds null
     * sections.
     */
    fun toData(): TimingData {
        return TimingData(
            uuid,
            checkInTimings?.toData() ?: EmptyTimings(),
            checkOutTimings?.toData() ?: EmptyTimings()
        )
    }
}
