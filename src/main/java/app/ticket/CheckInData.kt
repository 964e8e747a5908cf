package app.ticket

import app.http.models.Payload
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

    /** The check-in request for this stop, with [attributes] sent along. */
    internal fun toRequest(attributes: List<app.http.models.CommonOption>): Payload =
        Payload(stop.globalId, stop.name, listOfNotNull(stop.location), attributes, settings.map { app.http.models.CommonOption(it.key, it.value) })

    /**
     * fromPayload reads the settings back key by key as toRequest wrote them, so a stored request
     * restores the check-in's settings. The attributes sent with the request are not kept.
     */
    companion object {
        /** The check-in data a stored request was made from. */
        internal fun fromPayload(payload: Payload): CheckInData = CheckInData(Stop.fromPayload(payload), payload.settings.map { CommonOption(it.key, it.value) })
    }
}
