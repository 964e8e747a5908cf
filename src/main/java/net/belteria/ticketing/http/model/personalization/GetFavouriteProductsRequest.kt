/*
 * Defines the favourite-products reply, which reads tickets from the JSON "value" array and
 * defaults to an empty list when that key is absent.
 */
package net.belteria.ticketing.http.model.personalization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.personalization.PersonalizationTicket

class GetFavouriteProductsRequest {
    @Serializable
    data class Response(
        @SerialName("value") val tickets: List<PersonalizationTicket> = emptyList()
    )
}
