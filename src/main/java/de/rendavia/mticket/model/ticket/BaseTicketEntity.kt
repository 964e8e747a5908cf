/*
 * Holds a ticket's ids and meta text, with optional signatures, template, certificate and aztec
 * content.
 */
package de.rendavia.mticket.model.ticket

data class BaseTicketEntity(
        val ticketId: String,
        val purchaseId: String,
        val meta: String,
        val metaSignature: String?,
        val template: String?,
        val templateSignature: String?,
        val certificate: String?,
        val aztecContent: String?
)
