/*
 * Serializable response to a UID deletion, holding the card and any error exposed through
 * BaseResponse.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.DeleteUid.Response")
data class DeleteUidResponse(
    val uidCard: UidCard?, override val error: RentalError?,
) : BaseResponse {
    override fun toString(): String = "Response(uidCard=$uidCard, error=$error)"

    companion object;
}
