/*
 * Holds the endpoint path, serializable request body and response for updating a UID card; the
 * response's card and error are both nullable.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object UpdateUid {
    const val endpoint = "/Rental/UpdateUidCard"

    @Serializable
    data class Payload(
        val rentalProviderId: String,
        val uidNumber: String
    )

    @Serializable
    data class Response(
        val uidCard: UidCard?,
        override val error: Error?,
    ) : BaseResponse
}
