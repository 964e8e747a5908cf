/*
 * Models the reply to a request for ticket entitlements, which kotlinx.serialization decodes as an
 * IResponse.
 */
package net.belteria.ticketing.http.model.personalization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.personalization.TicketEntitlement
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class GetTicketEntitlementsRequest {

    /**
     * The JSON key "value" fills entitlements. A missing key gives an empty list, and a missing
     * error gives null.
     */
    @Serializable
    data class Response(
        @SerialName("value")
        val entitlements: List<TicketEntitlement> = emptyList(),
        override val error: ResponseError? = null
    ) : IResponse
}
