/*
 * Serializable reply whose only field is the nullable RentalError that BaseResponse requires.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.example.telvonia.http.Unregister.Response")
data class UnregisterResponse(
    override val error: RentalError?
): BaseResponse
