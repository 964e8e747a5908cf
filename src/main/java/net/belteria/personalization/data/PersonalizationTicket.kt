/*
 * Serializable ticket record tied to a user and an entitlement, encoded with the personalization
 * module's own JSON parser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * When decoding, only the three ids must be present; any other field that is missing takes its
 * default, either empty text or null.
 */
@Serializable
class PersonalizationTicket(
    val id: Long,
    val userId: Long,
    val ticketEntitlementId: Long,
    val name: String = "",
    val key: String = "",
    val created: String? = null,
    val validUntil: String? = null,
    val validFrom: String? = null,
    val tariff: String = "",
    val usage: Int? = null
) {
    fun toJson() = jsonPersonalizationParser.encodeToString(this)
}
