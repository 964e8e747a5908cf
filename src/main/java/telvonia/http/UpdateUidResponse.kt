/*
 * Pairs an optional UidCard with the shared BaseResponse error, serialized under its own name.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.UpdateUid.Response")
data class UpdateUidResponse(
    val uidCard: UidCard?,
    override val error: RentalError?
): BaseResponse
