// Stand-in, not a real backend: the ticket shop of TicketPlugin (shop, voucher and invoice services and the
// product lists), for the host example and tests. Product lists, homezones, vouchers and subscription
// contracts come from the files in stubs/server/data/ticketing; orders, the user's homezones and redeemed
// vouchers are kept in memory.
package standin

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.time.Instant
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.Base64

/**
 * Mounted at the shop's base URL: `<name>.json` (the product lists), `shop/Shop/…`, `shop/Homezones/…`,
 * `voucher/VoucherStatus` and `Pdfconverter/Invoice`, each answered as its client in
 * net.belteria.ticketing.http.HTTP reads it.
 */
class ShopStandIn(private val server: StandInServer) : Backend {
    private val orders = mutableListOf<JsonObject>()
    private val myHomezones = mutableListOf<JsonObject>()
    private val redeemed = mutableSetOf<String>()

    override fun serve(call: Call) {
        val body = if (call.method == "POST") Json.parseToJsonElement(call.body.ifEmpty { "{}" }).jsonObject else JsonObject(emptyMap())
        when (call.path) {
            "/shop/Shop/CreateOrder" -> call.reply(200, createOrder(body).toString())
            "/shop/Shop/ListOrdersV2" -> call.reply(200, buildJsonObject {
                put("Orders", JsonArray(synchronized(orders) { orders.filter { it.isIn(body.int("ListOrdersTimeFilterMask")) } }))
                put("Error", null as String?)
            }.toString())
            "/shop/Shop/QRCode" -> call.reply(200, qrCode(body.long("Id")))
            "/shop/Shop/SubscriptionContractEnd" -> call.reply(200, contractEnd(body.string("TicketClass")))
            "/shop/Homezones/GetHomezoneList" -> call.reply(200, server.data("ticketing/homezones.json"))
            "/shop/Homezones/GetMyHomezones" -> call.reply(200, JsonArray(synchronized(myHomezones) { myHomezones.toList() }).toString())
            "/shop/Homezones/AddMyHomezone" -> call.reply(200, changeHomezones(body.string("HomezoneIdentifier"), add = true))
            "/shop/Homezones/DisableMyHomezone" -> call.reply(200, changeHomezones(body.string("HomezoneIdentifier"), add = false))
            "/voucher/VoucherStatus" -> call.reply(200, voucher(body.string("VoucherNumber"))
                ?: error("Voucher ${body.string("VoucherNumber")} is unknown", -1).toString())
            "/Pdfconverter/Invoice" -> call.reply(200, invoice(body["TicketOrderId"]!!.jsonArray.map { it.jsonPrimitive.long }))
            else -> if (call.method == "GET" && call.path.endsWith(".json")) {
                call.reply(200, server.data("ticketing" + call.path))
            } else {
                call.reply(404)
            }
        }
    }

    /** One order holding a ticket for each purchase; a voucher pays what it still holds and is redeemed. */
    private fun createOrder(body: JsonObject): JsonObject {
        val purchases = body["Purchase"]!!.jsonArray.map { it.jsonObject }
        val voucherNumber = body.string("Voucher")
        val voucher = voucherNumber.takeIf { it.isNotEmpty() }?.let { voucher(it) }?.let { Json.parseToJsonElement(it).jsonObject }
        if (voucher != null && voucher["Error"] != JsonNull) return buildJsonObject {
            put("Error", voucher["Error"]!!)
            put("LogMessage", null as String?)
        }
        val total = purchases.sumOf { it.double("Price") }
        val credit = voucher?.let { it.double("TotalPrice") - it.double("UsedPrice") } ?: 0.0
        val order = synchronized(orders) {
            val id = ORDER_IDS + orders.size
            buildJsonObject {
                put("Id", id)
                put("OrderNumber", "SI-$id")
                put("Price", Math.round((total - credit).coerceAtLeast(0.0) * 100) / 100.0)
                put("VatRate", purchases.firstOrNull()?.double("VatRate") ?: 0.0)
                put("BookingDate", now())
                put("Tickets", buildJsonArray {
                    purchases.forEachIndexed { index, purchase ->
                        val ticket = buildJsonObject {
                            put("Id", id * 10 + index)
                            put("TicketId", purchase.string("TicketId"))
                            put("TicketName", purchase.string("Ticket"))
                            put("Price", purchase.double("Price"))
                            put("ValidFrom", purchase.string("DateTime"))
                            put("ValidTo", purchase.string("DateTimeUntil"))
                            put("Tariff", purchase.string("Tariff"))
                            put("TicketClass", purchase.string("TicketClass"))
                            put("PriceLevel", purchase.string("PriceLevel"))
                            put("ProductNumber", purchase.string("ProductNumber"))
                        }
                        add(JsonObject(ticket + ("Details" to buildJsonArray {
                            add(JsonObject(ticket + mapOf(
                                "Origin" to JsonPrimitive(purchase.string("Origin")),
                                "OriginName" to JsonPrimitive(purchase.string("OriginName")),
                                "Holder" to JsonPrimitive((purchase["PurchaseUser"] as? JsonObject)?.values
                                    ?.joinToString(" ") { it.jsonPrimitive.content } ?: ""),
                                "QrCode" to JsonPrimitive("$id/${id * 10 + index}/${purchase.string("TicketId")}"),
                            )))
                        })))
                    }
                })
            }.also { orders += it }
        }
        if (voucher != null) synchronized(redeemed) { redeemed += voucherNumber }
        return buildJsonObject {
            put("Orders", JsonArray(listOf(order)))
            put("RedirectUrl", "")
            put("Error", null as String?)
            put("LogMessage", null as String?)
        }
    }

    /** Whether one of the order's tickets is active, historic or future as the time filter mask asks. */
    private fun JsonObject.isIn(timeFilterMask: Int): Boolean = this["Tickets"]!!.jsonArray.any { ticket ->
        val now = Instant.now()
        val from = ticket.jsonObject.string("ValidFrom").takeIf { it.isNotEmpty() }?.let { OffsetDateTime.parse(it).toInstant() } ?: now
        val to = ticket.jsonObject.string("ValidTo").takeIf { it.isNotEmpty() }?.let { OffsetDateTime.parse(it).toInstant() } ?: from
        val state = when {
            from > now -> 4
            to > now -> 1
            else -> 2
        }
        timeFilterMask and state != 0
    }

    private fun qrCode(detailId: Long): String {
        val detail = synchronized(orders) { orders.flatMap { it["Tickets"]!!.jsonArray }.flatMap { it.jsonObject["Details"]!!.jsonArray } }
            .map { it.jsonObject }.firstOrNull { it.long("Id") == detailId }
            ?: return error("No ticket with the id $detailId", -1012).toString()
        return buildJsonObject {
            put("QrCode", detail.string("QrCode"))
            put("Error", null as String?)
        }.toString()
    }

    /** The ticket class's name and contract end date from the data file. */
    private fun contractEnd(ticketClass: String): String {
        val contract = Json.parseToJsonElement(server.data("ticketing/subscription-contracts.json")).jsonArray
            .map { it.jsonObject }.firstOrNull { it.string("TicketClass") == ticketClass }
            ?: return error("No subscription of the ticket class $ticketClass", -1).toString()
        return JsonObject(contract - "TicketClass" + ("Error" to JsonNull)).toString()
    }

    private fun changeHomezones(identifier: String, add: Boolean): String {
        val homezone = Json.parseToJsonElement(server.data("ticketing/homezones.json")).jsonArray
            .map { it.jsonObject }.firstOrNull { it.string("Identifier") == identifier }
        val done = synchronized(myHomezones) {
            val mine = myHomezones.firstOrNull { it.string("Identifier") == identifier }
            when {
                homezone == null -> false
                add && mine == null -> myHomezones.add(JsonObject(homezone + ("ValidFrom" to JsonPrimitive(now()))))
                !add && mine != null -> myHomezones.remove(mine)
                else -> false
            }
        }
        return buildJsonObject {
            put("Success", done)
            put("Message", if (done) "" else "Homezone $identifier can't be ${if (add) "added" else "disabled"}")
            put("Code", if (done) 0 else -1)
        }.toString()
    }

    /** The voucher's status from the data file, redeemed once an order used it; null when unknown. */
    private fun voucher(number: String): String? {
        val voucher = Json.parseToJsonElement(server.data("ticketing/vouchers.json")).jsonArray
            .map { it.jsonObject }.firstOrNull { it.string("VoucherNumber") == number } ?: return null
        val used = synchronized(redeemed) { number in redeemed }
        return JsonObject(voucher + mapOf("Redeemed" to JsonPrimitive(used || voucher["Redeemed"]?.jsonPrimitive?.content == "true"),
            "Error" to JsonNull)).toString()
    }

    /** A one-page PDF listing the orders, base64-encoded as the invoice field carries it. */
    private fun invoice(orderIds: List<Long>): String {
        val lines = synchronized(orders) { orders.filter { it.long("Id") in orderIds } }.flatMap { order ->
            listOf("Order ${order.string("OrderNumber")} ${order.string("BookingDate")}: ${order.double("Price")} EUR") +
                order["Tickets"]!!.jsonArray.map { "  ${it.jsonObject.string("TicketName")} ${it.jsonObject.double("Price")} EUR" }
        }
        if (lines.isEmpty()) return error("No order with the ids $orderIds", -1).toString()
        return buildJsonObject {
            put("Invoice", Base64.getEncoder().encodeToString(pdf(lines)))
            put("Error", null as String?)
        }.toString()
    }

    private fun pdf(lines: List<String>): ByteArray {
        val text = lines.mapIndexed { i, line -> "BT /F1 11 Tf 50 ${780 - 16 * i} Td (${line.replace("(", "\\(").replace(")", "\\)")}) Tj ET" }
            .joinToString("\n")
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, obj -> out.length.also { out.append("${i + 1} 0 obj\n$obj\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    private fun error(message: String, id: Int) = buildJsonObject {
        put("Error", buildJsonObject {
            put("Subject", "")
            put("Message", message)
            put("MessageId", id)
        })
    }

    private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

    private companion object {
        const val ORDER_IDS = 1001L
    }
}

internal fun JsonObject.string(key: String): String = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content ?: ""
internal fun JsonObject.double(key: String): Double = (this[key] as? JsonPrimitive)?.doubleOrNull ?: 0.0
internal fun JsonObject.int(key: String): Int = (this[key] as? JsonPrimitive)?.intOrNull ?: 0
internal fun JsonObject.long(key: String): Long = (this[key] as? JsonPrimitive)?.longOrNull ?: 0L
