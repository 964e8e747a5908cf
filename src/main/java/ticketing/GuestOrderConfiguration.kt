/*
 * Serializable holder for a list of provider strings under a fixed serial name.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.GuestOrderConfiguration")
data class GuestOrderConfiguration(
    val providers: List<String>
)
