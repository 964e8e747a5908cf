/*
 * Serializable result of creating a guest order: a redirect URL and an optional log message.
 */
package ticketing.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.shop.LogMessage

@Serializable
@SerialName("net.belteria.ticketing.api.CreateGuestOrderResult")
data class CreateGuestOrderResult(
    val redirectUrl: String,
    val logMessage: LogMessage?
)
