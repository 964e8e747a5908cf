/*
 * Describes the data sent and received when listing orders. Payload carries the date range, paging
 * and two bit masks, serialized under capitalized JSON names. Payload can be flattened into a
 * semicolon-separated key and rebuilt from it with fromKey. Response is decoded from and encoded
 * to JSON with the shared ticketing parser.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.logger.Logging
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError
import net.belteria.ticketing.jsonTicketingParser

class ListOrdersV2Request {
    @Serializable
    data class Payload(
        @Serializable(with = ISO8601DateTimeSerializer::class)
        @SerialName("From")
        var from: DateTime? = null,
        @Serializable(with = ISO8601DateTimeSerializer::class)
        @SerialName("To")
        var to: DateTime? = null,
        @SerialName("Index")
        val index: Int? = null,
        @SerialName("MaxNumber")
        val maxNumber: Int? = null,
        @SerialName("ListOrdersTimeFilterMask")
        val timeFilterMask: Int,
        @SerialName("ListOrdersTicketFilterMask")
        val ticketFilterMask: Int
    ) {

        /**
         * Joins the six fields with semicolons in the order fromKey reads them back, and null
         * fields print as "null"; for example, no dates, index 0, maxNumber 50 and masks 3 and 1
         * give "null;null;0;50;3;1".
         */
        val key: String get() = "$from;$to;$index;$maxNumber;$timeFilterMask;$ticketFilterMask"
        /**
         * Recomputed from the mask on every access rather than stored.
         */
        val timeFilterValues: List<TimeFilter> get() = TimeFilter.valuesInMask(timeFilterMask)
        val ticketFilterValues: List<TicketFilter> get() = TicketFilter.valuesInMask(ticketFilterMask)

        /**
         * Checks if Payload `other`'s query is fully covered by `this` one.
         *
         * from, to, index and maxNumber must be identical. For both the time filter mask and the
         * ticket filter mask, the mask of `this` must have every bit set that is set in `other`.
         *
         * @param other A Payload to be checked if `this` one is a superset query.
         */
        internal fun isEqualOrSuperset(other: Payload): Boolean =
            this.from == other.from
                && this.to == other.to
                && this.index == other.index
                && this.maxNumber == other.maxNumber
                && (this.timeFilterMask and other.timeFilterMask) == other.timeFilterMask
                && (this.ticketFilterMask and other.ticketFilterMask) == other.ticketFilterMask

        companion object {
            /**
             * The literal "null" written by key maps back to null; an unparsable date throws,
             * which fromKey catches.
             */
            private fun fromKeyParseDateTime(token: String?) = if (token == null || token == "null") null else ISO8601Formatter.parse(token)
            fun fromKey(key: String): Payload? {
                return try {
                    // Only the last six tokens are used, so extra leading segments are ignored.
                    // Fewer than six tokens makes the indexing throw, and fromKey then returns
                    // null.
                    val tokens = key.split(";").takeLast(6)
                    Payload(
                        from = fromKeyParseDateTime(tokens[0]),
                        to = fromKeyParseDateTime(tokens[1]),
                        index = tokens[2].toIntOrNull(),
                        maxNumber = tokens[3].toIntOrNull(),
                        timeFilterMask = tokens[4].toInt(),
                        ticketFilterMask = tokens[5].toInt()
                    )
                } catch (t: Throwable) {
                    Logging.logger("ListOrderV2Request.Payload").error { "Failed to parse ListOrdersV2Request.Payload from key: $key" }
                    null
                }
            }
        }
    }

    @Serializable
    data class Response(
        @SerialName("Orders")
        val listOrdersResults: List<OrderResult>? = null,
        @SerialName("Error")
        override val error: ResponseError?
    ) : IResponse {
        companion object {
            fun fromJson(json: String): Response? = try {
                // Any decoding failure yields null instead of an exception, so callers cannot tell
                // malformed JSON apart from other errors.
                jsonTicketingParser.decodeFromString(Response.serializer(), json)
            } catch (ex: Throwable) {
                null
            }
        }

        /**
         * Uses the same parser as fromJson, so field names stay "Orders" and "Error".
         */
        fun toJson(): String = jsonTicketingParser.encodeToString(Response.serializer(), this)
    }
}
