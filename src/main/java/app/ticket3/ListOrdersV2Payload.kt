/*
 * Holds the serializable payload of an order-listing request: an optional from/to range written as
 * ISO 8601 date-times, optional paging values and two integer bit masks. The mask helpers expand
 * each mask into the enum entries it selects, covers tests whether one request includes another,
 * and toKey flattens all six fields.
 */
package app.ticket3

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.http.model.shop.TicketFilter
import net.belteria.ticketing.http.model.shop.TimeFilter

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.ListOrdersV2Request.Payload")
data class ListOrdersV2Payload(
    @SerialName("From")
    @Serializable(with = Iso8601DateTimeSerializer::class)
    var from: Length? = null,
    @SerialName("To")
    @Serializable(with = Iso8601DateTimeSerializer::class)
    var to: Length? = null,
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
     * Keeps every TicketFilter entry whose isInMask accepts ticketFilterMask, in
     * declaration order.
     */
    fun getTicketsMatchingFilter(): List<TicketFilter> {
        return TicketFilter.entries.filter { it.isInMask(ticketFilterMask) }
    }


    /**
     * Same selection as above, over TimeFilter entries and timeFilterMask.
     */
    fun getTimesMatchingFilter(): List<TimeFilter> {
        return TimeFilter.entries.filter { it.isInMask(timeFilterMask) }
    }

    // True when both ask for the same range and this payload's masks contain all of other's bits.
    fun covers(other: ListOrdersV2Payload): Boolean {
        if(from != other.from || to != other.to || index != other.index || maxNumber != other.maxNumber) return false
        // Superset test by bits: mask 0b0111 against other 0b0101 gives 0b0101 and passes, while
        // against 0b1000 it gives 0 and fails.
        if((timeFilterMask and other.timeFilterMask) != other.timeFilterMask) return false
        if((ticketFilterMask and other.ticketFilterMask) != other.ticketFilterMask) return false
        return true
    }

    fun toKey(): String {
        // Fields are joined with ';' and a null prints as "null", so two payloads give the same
        // key only when all six render alike.
        return "$from;$to;$index;$maxNumber;$timeFilterMask;$ticketFilterMask"
    }

    override fun toString(): String =
        "Payload(from=$from, to=$to, index=$index, maxNumber=$maxNumber, timeFilterMask=$timeFilterMask, ticketFilterMask=$ticketFilterMask)"

}
