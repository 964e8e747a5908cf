/*
 * Serializable register reply whose only content is the error that BaseResponse requires.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.Register.Response")
data class RegisterResponse(
    override val error: RentalError?
): BaseResponse {
    /**
     * Prints as Response, not RegisterResponse.
     */
    override fun toString(): String = "Response(error=$error)"
}
