/*
 * Holds one user's ticket entitlement with optional dates, document, approval, usage and tickets,
 * and encodes itself to JSON.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * Callers must pass id, userId and annotation; the rest default to null or an empty ticket list.
 */
@Serializable
public class TicketEntitlement(
    val id: Long, // id of entitlement
    val userId: Long,
    val annotation: String?,
    val eligibleFrom: String? = null,
    val eligibleUntil: String? = null,
    val created: String? = null,
    val document: String? = null,
    val ticket: List<PersonalizationTicket> = emptyList(),
    val approved: Boolean? = null,
    val usage: Int? = null,
) {
    /**
     * Uses the generated serializer with the shared parser, so that parser's settings decide the
     * output.
     */
    public fun toJson(): String = jsonPersonalizationParser.encodeToString(serializer(), this)
}
