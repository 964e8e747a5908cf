package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.Serializable

/**
 * Response model for ticketInfo from EFA.
 */
@Serializable
class MunicipalityTicketInfo(
    val id: String
)
