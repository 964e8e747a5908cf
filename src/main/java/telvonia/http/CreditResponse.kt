/*
 * Credit reply: free time in minutes, or a RentalError through BaseResponse; both fields are
 * nullable.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.Credit.Response")
data class CreditResponse(
    val freeTimeInMinutes: Int?,
    override val error: RentalError?
) : BaseResponse
