/*
 * Carries the freeMinutes count sent back for a credit query, serialized under the given
 * SerialName.
 */
package rental.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.api.API.CurrentCredit.Response")
data class CurrentCreditResponse(val freeMinutes: Int) {

    override fun toString(): String = "Response(freeMinutes=$freeMinutes)"
}
