package app.ticket

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What the UI sends for a check-in: the stop and the check-in's settings, which are applied on top
 * of the base configuration while the check-in lasts.
 */
@Serializable
@SerialName("net.belteria.cibo.CheckInData")
data class CheckInData internal constructor(
    val stop: Stop,
    internal val settings: List<CommonOption> = emptyList(),
) {
    /** The same check-in at another (for example the matched) stop. */
    fun withStop(stop: Stop): CheckInData = CheckInData(stop, settings)
}
