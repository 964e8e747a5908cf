/*
 * Serializable journey leg holding a service name and key, an integer means of transport, a
 * description and a list of SimpleOdv stops.
 */
package app.push.filter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial names on the class and on each property fix the encoded keys, regardless of
 * Kotlin naming.
 */
@Serializable
@SerialName("net.belteria.push.data.Leg")
data class Leg(
    @SerialName("Service")
    val service: String,
    @SerialName("ServiceKey")
    val serviceKey: String,
    @SerialName("MeansOfTransport")
    val meansOfTransport: Int,
    @SerialName("Description")
    val description: String,
    @SerialName("Stops")
    val stops: List<SimpleOdv>
)
