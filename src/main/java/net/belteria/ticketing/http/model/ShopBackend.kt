/*
 * Describes a shop backend, builds its shop and voucher URLs from the base URL and folders, and
 * converts itself to and from JSON with the module's shared jsonTicketingParser.
 */
package net.belteria.ticketing.http.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.ticketing.jsonTicketingParser

// Serializable description of a shop backend
@Serializable
class ShopBackend(
    val key: String,
    val client: String,
    val organisation: String,
    val baseUrl: String,
    val voucherDir: String,
    val shopDir: String
) {
    /**
     * Base URL and shop folder joined with one separator, without a trailing slash.
     */
    fun generateShopUrl(): String = "${baseUrl.trimEnd('/')}/$shopDir".trimEnd('/')

    /**
     * Base URL and voucher folder joined like [generateShopUrl].
     */
    fun generateVoucherUrl(): String = "${baseUrl.trimEnd('/')}/$voucherDir".trimEnd('/')

    fun toJson(): String {
        return jsonTicketingParser.encodeToString(this)
    }

    companion object {
        /**
         * Any decoding failure, such as malformed JSON or a missing property (none has a default),
         * gives null instead of throwing.
         */
        fun fromJson(json: String): ShopBackend? {
            return runCatching { jsonTicketingParser.decodeFromString<ShopBackend>(json) }.getOrNull()
        }
    }
}
