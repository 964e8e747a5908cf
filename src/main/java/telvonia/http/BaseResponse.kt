/*
 * Declares a sealed serializable response type; every implementation must expose an optional
 * RentalError.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.BaseResponse")
sealed interface BaseResponse {
    val error: RentalError?
}
