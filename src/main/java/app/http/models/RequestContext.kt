package app.http.models

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.geo.Coordinate

/** The check-out request: the stop left at, the trip, when and through which screen or rule. */
@Serializable
@SerialName("net.belteria.cibo.http.models.CheckOut.Payload")
data class RequestContext(
    @SerialName("StopId")
    val stopId: String,
    @SerialName("StopName")
    val stopName: String,
    @SerialName("Coordinates")
    val coordinates: List<Coordinate>,
    @SerialName("TripId")
    val tripId: String,
    @SerialName("DateTime")
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val time: Length,
    @SerialName("CheckOutType")
    val source: Screen,
    @SerialName("Attributes")
    val attributes: List<CommonOption> = emptyList(),
) {
    /** Where a check-out came from: the user's stop choice, an assist reminder or a rule (BeOut). */
    @Serializable
    enum class Screen(val code: Int) {
        SelectedStopList(0),
        NameInput(1),
        AssistLeftStationOnFoot(2),
        AssistRemindToCheckOut(3),
        BeOutExitVehicleNoTransitStation(4),
        BeOutFakeGPS(5),
        BeOutLeftValidTrafficNetwork(6),
        BeOutMaxStopStayPeriod(7),
        BeOutMaxTravelTime(8),
        BeOutStoppedUsingPublicTransport(9),
        BeOutMissingLocationPermission(10),
    }
}
