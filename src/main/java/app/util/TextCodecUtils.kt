/*
 * Helpers that convert text to and from bytes with a charset, join lists, get the context behind a
 * provider source and build a personalization ticket from a product. decodeToString and encodeTo
 * move data between the charset classes and the pc buffer types. encodeTo goes through encodeRange
 * for each slice it writes. createTicketProduct reads the product's main ticket detail first and
 * falls back to the product and its active child product for each value that is missing.
 */
package app.util

import android.content.Context
import app.device.AppInfo
import app.device.ProviderSource
import app.device.now
import app.ticketing.personalization.PersonalizationTicket
import ticketing.Product
import ticketing.ProductOption
import ticketing.ValidFromProductOption
import ticketing.ValidUntilProductOption
import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder

fun CharsetDecoder.decodeToString(
    input: pc.k_2, bytesCount: Int,
): String {
    // count only sets the builder's starting capacity; the text appended below is not cut to that
    // length.
    val count = minOf(
        a = bytesCount.toLong(),
        b = input.e().k(),
    ).toInt()

    val sb = StringBuilder(count)

    // UTF-8 input is appended through M1.P_2.g; any other charset turns the bytes from
    // byteString.b() into a String using this decoder's charset.
    when (charset()) {
        Charsets.UTF_8 -> {
            sb.append(M1.P_2.g(input))
        }
        else -> {
            vb.a_2.b(input)
            val bytes = Fa.b_2.j(input)
            val byteString = qc.a_2(bytes, null)
            sb.append(String(byteString.b(), charset()))
        }
    }

    return sb.toString()
}

fun CharsetEncoder.encodeTo(
    dst: pc.a_2,
    input: String,
    start: Int,
    end: Int,
) {
    var cur = start
    // An empty or reversed range writes nothing.
    if (cur >= end) return

    do {
        val bytes = encodeRange(
            encoder = this,
            input = input,
            start = cur,
            end = end,
        )
        dst.f0(bytes.size, bytes)

        check(bytes.size >= 0)
        // cur advances by the encoded byte count, so for ASCII "abc" with range 0..3 one pass
        // writes 3 bytes and the loop ends.
        cur += bytes.size
    } while (cur < end)
}

fun <T> List<T>.joinToString(
    separator: String = ", ",
    transform: ((T) -> CharSequence)? = null,
): String {
    val builder = StringBuilder()
    builder.append("")
    var count = 0
    for (index in 0 until size) {
        val element = get(index)
        // A separator goes before each element except the first, so [1, 2] gives "1, 2".
        if (++count > 1) {
            builder.append(separator)
        }
        when {
            transform != null -> builder.append(transform(element))
            // Null and text elements are appended as they are; a null element adds "null".
            element == null || element is CharSequence -> builder.append(element as CharSequence?)
            element is Char -> builder.append(element)
            else -> builder.append(element.toString())
        }
    }
    builder.append("")
    return builder.toString()
}

/**
 * Throws ClassCastException when the source is not an AppInfo.
 */
fun ProviderSource.getContext(): Context = (this as AppInfo).context_

/**
 * "customer_42" yields "42"; null or any other string yields null.
 */
fun String?.stripCustomerPrefix(): String? = this?.takeIf { it.startsWith("customer_") }?.substring(startIndex = "customer_".length)

fun createTicketProduct(product: Product, customerId: Long, hasCustomer: Int): PersonalizationTicket {
    val ticketDetail = product.mainTicketDetail
    // Each value takes the ticket detail's entry when it is non-empty, else the product's;
    // priceLevel falls back to the active child's first level, then to an empty string.
    val priceLevel = ticketDetail?.priceLevel?.takeIf { it.isNotEmpty() } ?: product.activeChildProduct?.priceLevels?.firstOrNull() ?: ""
    val net = ticketDetail?.net?.takeIf { it.isNotEmpty() } ?: product.tariff
    val name = ticketDetail?.name?.takeIf { it.isNotEmpty() } ?: product.name
    val id = ticketDetail?.id?.takeIf { it.isNotEmpty() } ?: product.activeChildProduct?.efaId ?: product.efaId
    // Without a customer (hasCustomer 0), the area number and price level are blank and both dates
    // are null.
    val areaNumber = if (hasCustomer == 0) "" else product.activeChildProduct?.areaNumber ?: ""
    val timestamp = now()
    // With a customer, dates come from the ticket detail when it has an id, else from the product options.
    val validFrom = if (hasCustomer != 0) {
        if (!ticketDetail?.id.isNullOrEmpty() && ticketDetail?.validFrom != null) {
            ticketDetail.validFrom
        } else {
            iterator<ProductOption> { yieldAll(product.options) }
                .asSequence()
                .filterIsInstance<ValidFromProductOption>()
                .firstOrNull()
                ?.validFrom
        }
    } else {
        null
    }
    val validUntil = if (hasCustomer != 0) {
        if (!ticketDetail?.id.isNullOrEmpty() && ticketDetail?.validUntil != null) {
            ticketDetail.validUntil
        } else {
            iterator<ProductOption> { yieldAll(product.options) }
                .asSequence()
                .filterIsInstance<ValidUntilProductOption>()
                .firstOrNull()
                ?.validUntil
        }
    } else {
        null
    }
    // The area number fills three consecutive arguments.
    return PersonalizationTicket(
        null, customerId, null,
        name, id, if (hasCustomer == 0) "" else priceLevel,
        areaNumber,
        areaNumber,
        areaNumber,
        timestamp, validUntil, validFrom,
        net, hasCustomer, product.efaId, emptyList()
    )
}
