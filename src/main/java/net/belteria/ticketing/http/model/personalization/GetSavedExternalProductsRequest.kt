/*
 * Models the reply to a request for saved external products, which kotlinx.serialization decodes
 * as an IResponse.
 */
package net.belteria.ticketing.http.model.personalization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.personalization.PersonalizationTicket
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class GetSavedExternalProductsRequest {

    /**
     * The JSON key "value" fills tickets. A missing key gives an empty list, and a missing error
     * gives null.
     */
    @Serializable
    data class Response(
        @SerialName("value")
        val tickets: List<PersonalizationTicket> = emptyList(),
        override val error: ResponseError? = null
    ) : IResponse
}
