/*
 * Exercises the ticketing plugin over its method channel from a started main activity, with one
 * local HttpServer answering the product list, the /efa path, and the shop and voucher paths each
 * test registers. initWvv adds a catch-all handler that logs requests and serves only
 * /products.json. It then calls init with every backend URL pointing at that server and with the
 * customer key that decides which product rules apply. Answers are JSON strings carrying their
 * payload under a result key or, on failure, an error object with a code. Login, cart and voucher
 * live beyond a single test, so tests that set them undo them in finally blocks or right after
 * use.
 */
package net.belteria.ticket_plugin

import android.os.Looper
import com.mdv.companion.MainActivity
import com.sun.net.httpserver.HttpServer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class TicketPluginTest {

    /**
     * Port 0 lets the system choose a free port, which initWvv reads back through server.address
     * for every backend URL.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Holds the request lines written by the handlers that log, as method and URI and sometimes
     * the body. Tests compare the whole list, so a request taken by a handler that does not log
     * leaves no entry.
     */
    private val requests = mutableListOf<String>()

    @After
    fun stop() = server.stop(0)

    /**
     * Sends one call on the ticketing channel and polls for up to 10 seconds, idling the main
     * looper every 5 ms, since the reply can arrive only after queued work runs. Returns the
     * decoded string; an error envelope throws a FlutterException, and a missing reply makes
     * answer!! throw.
     */
    private fun call(method: String, arguments: Map<String, Any>): String? {
        var answer: ByteBuffer? = null
        activity.flutterEngine.dartExecutor.hostMessenger.send(
            "belteria.ticketing/ticketingMethods",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments)),
            BinaryMessenger.BinaryReply { answer = it })
        val end = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return StandardMethodCodec.INSTANCE.decodeEnvelope(answer!!) as String?
    }

    /** The product list answers with this status and products; any other path is not found. */
    private var listStatus = 200
    /**
     * The default list holds one product whose OriginStop and ValidFrom entries a test expects to
     * come back as configurable options. Tests reassign this before initWvv to serve other
     * products.
     */
    private var products = """[{"Tariff":"WVV","EfaId":"4711","Name":"Einzelfahrt",
                "ProductValidFrom":"2020-01-01T00:00:00Z","ConfigurableOptions":{"OriginStop":null,"ValidFrom":{}}}]"""

    /**
     * Starts the server, so each test calls this once and does not start it again; contexts a test
     * adds with serve or createContext still take their own paths.
     */
    private fun initWvv(customerKey: String = "wvv") {
        // HttpServer hands a request to the context with the longest matching path prefix, so this
        // root context sees only paths that no other context claims. It answers /products.json
        // with listStatus and anything else with 404 and no body.
        server.createContext("/") { exchange ->
            requests += "${exchange.requestMethod} ${exchange.requestURI}"
            // listStatus is read on each request, so a test can change it between calls.
            val status = if (exchange.requestURI.path == "/products.json") listStatus else 404
            val found = status == 200
            val body = (if (found) """{"Products":$products}""" else "").toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // A length of -1 tells HttpServer that no body follows, which covers the empty 404 and
            // failure answers.
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val base = "http://localhost:${server.address.port}"
        // The shop backend's voucherDir and shopDir become path prefixes, so shop calls land under
        // /shop/Shop/ and voucher calls under /voucher/. The efa backend's path makes ticket
        // detail requests arrive at /efa.
        call("init", mapOf(
            "efaBackend" to """{"key":"wvv","protocol":"http","host":"localhost","path":"/efa","port":${server.address.port}}""",
            "personalizationBackend" to """{"key":"wvv","baseUrl":"$base/personalization"}""",
            "shopBackend" to """{"key":"wvv","client":"app","organisation":"wvv","baseUrl":"$base","voucherDir":"voucher","shopDir":"shop"}""",
            "directProductListUrl" to "$base/products.json",
            "fromTripProductListUrl" to "$base/trip-products.json",
            "customerKey" to customerKey,
            "isDebugMode" to false))
    }

    /**
     * Returns the element under the result key, or null when the answer has none, as an error
     * answer does.
     */
    private fun result(answer: String) = Json.parseToJsonElement(answer).jsonObject["BELTERIA_RESULT"]

    /** The server answers [path] with [answer]. */
    private fun serve(path: String, answer: String) = server.createContext(path) { exchange ->
        val body = answer.toByteArray()
        // These answers carry no content type header, unlike those of the root handler.
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** A WTB product whose ticket type the EFA server lists. */
    private val wtbTicketTypeProduct = """{"tariff":"WTB","efaId":"4711","configurableOptions":[["net.belteria.ticketing.RelationIdTicketTypeProductionOption",
        {"type":"1"}]],"customRequiredOptions":[],"customOptionalOptions":[],"childProducts":[]}"""

    @Test
    fun directProductsOfWvvCarryTheOptionsOfTheWvvValidator() {
        initWvv()
        // The request log checked below shows this call fetches the list exactly once.
        val answer = call("directProducts", mapOf("updateProductList" to true))!!

        // single() requires the answer to hold exactly the one served product.
        val product = result(answer)!!.jsonArray.single().jsonObject
        // Options are encoded with array polymorphism: [type name, option].
        val optionKeys = product["configurableOptions"]!!.jsonArray
            .map { it.jsonArray[1].jsonObject["optionKey"]!!.jsonPrimitive.content }
        assertEquals(answer, listOf("WVV", "4711"), listOf("tariff", "efaId").map { product[it]!!.jsonPrimitive.content })
        // OriginStop and ValidFrom come back as options keyed StartStop and DateTime, in that
        // order.
        assertEquals(answer, listOf("StartStop", "DateTime"), optionKeys)
        // Only one logged request: the root handler is reached just for the list.
        assertEquals(listOf("GET /products.json"), requests)
    }

    @Test
    fun aTicketBarcodeIsRequestedByTheIdTheHostGives() {
        // Logs method, path and request body so the JSON form of the id can be checked.
        server.createContext("/shop/Shop/QRCode") { exchange ->
            requests += "${exchange.requestMethod} ${exchange.requestURI.path} ${exchange.requestBody.readBytes().decodeToString()}"
            val body = """{"QrCode":"QR-42","Error":null}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        initWvv()
        // The barcode request runs with a login in place.
        call("login", mapOf("token" to "a.b.c", "validToInSecondsSinceNow" to "3600"))
        // a Dart int that fits in 32 bits reaches the plugin as an Integer
        val answer = call("requestTicketBarcode", mapOf("id" to 42))!!
        call("logout", emptyMap()) // the login is kept process-wide

        assertEquals(answer, "QR-42", result(answer)!!.jsonPrimitive.content)
        // The id arrives as an Integer and goes out as the JSON number 42 in the POST body.
        assertEquals(listOf("""POST /shop/Shop/QRCode {"Id":42}"""), requests)
    }

    @Test
    fun aacAndVrsPriceLevelsListTheChildrenThatHaveOne() {
        // Builds two products, 5100 and 6100. Each gets a child id+1 with price level 1 and a
        // child id+2 without one, so the first product has children 5101 and 5102.
        products = listOf("AAC" to 5100, "VRS" to 6100).joinToString(",", "[", "]") { (tariff, id) ->
            """{"Tariff":"$tariff","EfaId":"$id","Name":"EinzelTicket","ProductValidFrom":"2020-01-01T00:00:00Z",
            "ConfigurableOptions":{"PriceLevel":{}},"ProductChild":[{"EfaId":"${id + 1}","PriceLevel":["1"],
            "ShortDescription":{"de":"Erwachsene"}},{"EfaId":"${id + 2}","ShortDescription":{"de":"Hund"}}]}"""
        }
        initWvv(customerKey = "vrr") // the VRR manager validates AAC and VRS products
        val answer = call("directProducts", mapOf("updateProductList" to true))!!

        // Each product must end with exactly one configurable option, its price level option.
        val options = result(answer)!!.jsonArray.map { it.jsonObject["configurableOptions"]!!.jsonArray.single().jsonArray[1].jsonObject }
        // Only the child carrying a price level list contributes, so each product offers level 1
        // alone.
        assertEquals(answer, listOf(listOf("1"), listOf("1")),
            options.map { option -> option["availablePriceLevels"]!!.jsonArray.map { it.jsonObject["value"]!!.jsonPrimitive.content } })
    }

    @Test
    fun aacPassengerCountsListTheChildrenThatHaveOne() {
        products = """[{"Tariff":"AAC","EfaId":"5100","Name":"EinzelTicket","ProductValidFrom":"2020-01-01T00:00:00Z",
            "ConfigurableOptions":{"Persons":{}},"ProductChild":[{"EfaId":"5101","Persons":[2]},{"EfaId":"5102"}]}]"""
        initWvv(customerKey = "vrr") // the VRR manager validates AAC products
        val answer = call("directProducts", mapOf("updateProductList" to true))!!

        val option = result(answer)!!.jsonArray.single().jsonObject["configurableOptions"]!!.jsonArray.single().jsonArray[1].jsonObject
        // Child 5101 with Persons [2] contributes 2; child 5102 has no count and adds nothing.
        assertEquals(answer, listOf("2"), option["availableNumberOfPassengers"]!!.jsonArray.map { it.jsonPrimitive.content })
    }

    @Test
    fun rvvParkingPlacesListTheChildrenThatHaveOne() {
        products = """[{"Tariff":"","EfaId":"7100","Name":"Parkticket","ProductValidFrom":"2020-01-01T00:00:00Z",
            "ConfigurableOptions":{"ParkingPlace":{}},"ProductChild":[{"EfaId":"7101","ParkingPlace":["P1"]},{"EfaId":"7102"}]}]"""
        initWvv(customerKey = "rvv") // the RVV manager validates products of the empty tariff key
        val answer = call("directProducts", mapOf("updateProductList" to true))!!

        val option = result(answer)!!.jsonArray.single().jsonObject["configurableOptions"]!!.jsonArray.single().jsonArray[1].jsonObject
        // Only child 7101 has a parking place, so P1 is the single entry.
        assertEquals(answer, listOf("P1"), option["availableParkingPlaces"]!!.jsonArray.map { it.jsonPrimitive.content })
    }

    @Test
    fun aWtbEavCodeAndPriceLevelCodeGivenAsValuesBecomeTheirOwnOptions() {
        // EavCode and PriceLevelCode are given as plain strings rather than objects.
        products = """[{"Tariff":"WTB","EfaId":"4711","Name":"Einzelfahrt","ProductValidFrom":"2020-01-01T00:00:00Z",
            "ConfigurableOptions":{"EavCode":"E1","PriceLevelCode":"P1"}}]"""
        initWvv(customerKey = "vrr") // the VRR manager validates WTB products
        val answer = call("directProducts", mapOf("updateProductList" to true))!!

        val options = result(answer)!!.jsonArray.single().jsonObject["configurableOptions"]!!.jsonArray
            .map { it.jsonArray[1].jsonObject }.associateBy { it["optionKey"]!!.jsonPrimitive.content }
        // The option's actualData is the given string itself.
        assertEquals(answer, "E1", options["EavCode"]?.get("actualData")?.jsonPrimitive?.content)
        assertEquals(answer, "P1", options["PriceLevelCode"]?.get("actualData")?.jsonPrimitive?.content)
    }

    /** A WTB product whose relation is chosen by value, with the price level option [priceLevel]. */
    private fun wtbRelationValueProduct(priceLevel: String) = """{"tariff":"WTB","efaId":"4711","configurableOptions":[
        ["net.belteria.ticketing.RelationIdValueProductionOption",{"actualData":{"id":"10","name":"Zone 10"}}],
        ["net.belteria.ticketing.PriceLevelProductionOption",$priceLevel]],"customRequiredOptions":[],"customOptionalOptions":[],"childProducts":[]}"""

    /**
     * Reads the validated product and picks its one PriceLevel option; single fails if there is
     * none or more than one.
     */
    private fun priceLevelOf(answer: String) = result(answer)!!.jsonObject["product"]!!.jsonObject["configurableOptions"]!!.jsonArray
        .map { it.jsonArray[1].jsonObject }.single { it["optionKey"]!!.jsonPrimitive.content == "PriceLevel" }

    @Test
    fun aWtbFixedPriceLevelIsKeptWhenTheTicketDetailsGiveAnother() {
        // Every /efa request gets ticket details with price level B.
        serve("/efa", """{"ticket":{"id":"17","priceLevel":"B"}}""")
        initWvv(customerKey = "vrr") // the VRR manager validates WTB products
        // The option is fixed to A, which is also its only available level.
        val product = wtbRelationValueProduct("""{"isFixed":true,"availablePriceLevels":[{"value":"A"}],"actualData":{"value":"A"}}""")
        val answer = call("validateProduct", mapOf("product" to product, "isDirectPurchase" to true))!!

        // The fixed level A stays in place of B from the ticket details.
        assertEquals(answer, "A", priceLevelOf(answer)["actualData"]!!.jsonObject["value"]!!.jsonPrimitive.content)
    }

    @Test
    fun aWtbTicketWithoutPriceLevelLeavesTheFreePriceLevelWithoutOne() {
        // The ticket details carry no price level.
        serve("/efa", """{"ticket":{"id":"17","priceLevel":null}}""")
        initWvv(customerKey = "vrr") // the VRR manager validates WTB products
        val byValue = wtbRelationValueProduct("""{"availablePriceLevels":[]}""")
        // The ticket type option already lists and selects ticket 17, the id the server answers
        // with.
        val byTicketType = """{"tariff":"WTB","efaId":"4711","configurableOptions":[["net.belteria.ticketing.RelationIdTicketTypeProductionOption",
            {"type":"1","availableDataList":[{"id":"17"}],"actualData":{"id":"17"}}],["net.belteria.ticketing.PriceLevelProductionOption",
            {"availablePriceLevels":[]}]],"customRequiredOptions":[],"customOptionalOptions":[],"childProducts":[]}"""

        // Both ways of choosing the relation, by value and by ticket type, meet the same server
        // answer.
        for (product in listOf(byValue, byTicketType)) {
            val answer = call("validateProduct", mapOf("product" to product, "isDirectPurchase" to true))!!
            // With no level from the ticket, the free price level option keeps an empty list.
            assertEquals(answer, 0, priceLevelOf(answer)["availablePriceLevels"]!!.jsonArray.size)
        }
    }

    @Test
    fun aFailedProductListIsNotCachedAndALoadedOneIs() {
        initWvv()
        // The root handler reads listStatus on each request, so the first call meets a 500.
        listStatus = 500
        // None of the three calls forces an update, so a second request for the list can only come
        // from the failed answer not having been kept.
        val failed = call("directProducts", mapOf("updateProductList" to false))!!
        listStatus = 200
        val retried = call("directProducts", mapOf("updateProductList" to false))!!
        val cached = call("directProducts", mapOf("updateProductList" to false))!!

        assertEquals(failed, null, result(failed))
        assertTrue(failed, Json.parseToJsonElement(failed).jsonObject.containsKey("BELTERIA_ERROR"))
        assertEquals(retried, 1, result(retried)!!.jsonArray.size)
        // The cached answer must equal the loaded one.
        assertEquals(cached, result(retried), result(cached))
        // Two fetches, not three: the failure was retried, and the third call was served from the
        // cache.
        assertEquals(listOf("GET /products.json", "GET /products.json"), requests)
    }

    @Test
    fun aTicketTypeAnswerWithoutTicketsFailsTheValidationWithTicketDetailsNotAvailable() {
        // An empty object carries neither ticket nor tickets.
        serve("/efa", "{}")
        initWvv(customerKey = "vrr") // the VRR manager validates WTB products
        val answer = call("validateProduct", mapOf("product" to wtbTicketTypeProduct, "isDirectPurchase" to true))!!

        val error = Json.parseToJsonElement(answer).jsonObject["BELTERIA_ERROR"]!!.jsonObject
        // The validation is expected to fail with error code 7.
        assertEquals(answer, "7", error["code"]!!.jsonPrimitive.content)
    }

    @Test
    fun aTicketTypeWhosePropertiesHaveNullTariffProductListsIsOffered() {
        // Both tariff product lists are explicit nulls.
        serve("/efa", """{"tickets":[{"id":"17","name":"Kurzstrecke","properties":{"tariffProductDefault":null,
            "tariffProductOption":null}}]}""")
        initWvv(customerKey = "vrr")
        val answer = call("validateProduct", mapOf("product" to wtbTicketTypeProduct, "isDirectPurchase" to true))!!

        val option = result(answer)!!.jsonObject["product"]!!.jsonObject["configurableOptions"]!!.jsonArray[0].jsonArray[1].jsonObject
        // The ticket type option offers ticket 17 despite those nulls.
        assertEquals(answer, "17", option["availableDataList"]!!.jsonArray[0].jsonObject["id"]!!.jsonPrimitive.content)
    }

    @Test
    fun aProductWithoutChildrenOrActiveChildFailsTheValidationWithNotValidCombination() {
        serve("/efa", "{}")
        initWvv(customerKey = "weca") // the WECA manager validates FIRST products
        // The product has no options, no children and no activeChildProduct field.
        val product = """{"tariff":"FIRST","efaId":"4711","configurableOptions":[],"customRequiredOptions":[],
            "customOptionalOptions":[],"childProducts":[]}"""
        val answer = call("validateProduct", mapOf("product" to product, "isDirectPurchase" to false))!!

        val error = Json.parseToJsonElement(answer).jsonObject["BELTERIA_ERROR"]!!.jsonObject
        // Such a product is expected to fail with error code 5.
        assertEquals(answer, "5", error["code"]!!.jsonPrimitive.content)
    }

    @Test
    fun anRvvMultiCreditProductWhoseChargingTicketDetailsFailFailsTheValidationWithTheirError() {
        // Counts requests to /efa so that only the first one succeeds.
        var efaCalls = 0
        server.createContext("/efa") { exchange ->
            // the product's own details come back, the charging ticket's details then fail
            val body = (if (efaCalls++ == 0) """{"ticket":{"id":"4711","name":"Zehnerkarte","priceBrutto":20.0,
                "properties":{"numberOfUnits":"10"}}}""" else "").toByteArray()
            // An empty body is sent as status 500 with no body, and the plugin is expected to pass
            // that status on as the error code.
            exchange.sendResponseHeaders(if (body.isEmpty()) 500 else 200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        initWvv(customerKey = "rvv") // the RVV manager validates products of the empty tariff key
        // totalCredit 2 marks a product bought in charges, and its details above name 10 units.
        val product = """{"tariff":"","efaId":"4711","totalCredit":2,"configurableOptions":[],"customRequiredOptions":[],
            "customOptionalOptions":[],"childProducts":[]}"""
        val answer = call("validateProduct", mapOf("product" to product, "isDirectPurchase" to true))!!

        val error = Json.parseToJsonElement(answer).jsonObject["BELTERIA_ERROR"]!!.jsonObject
        assertEquals(answer, "500", error["code"]!!.jsonPrimitive.content)
        // Exactly two /efa requests: the product's details, then the failing details of the
        // charging ticket.
        assertEquals(2, efaCalls)
    }

    @Test
    fun purchasedTicketsWithAnUpperBoundKeepATicketWithoutValidTo() {
        // The ticket object is left open and ends with an empty ValidTo, so the order below can
        // add a Details array inside the first copy.
        val ticket = """{"Id":71,"TicketId":"4711","TicketName":"Einzelfahrt","ValidFrom":"2020-01-01T00:00:00Z","ValidTo":"""""
        // The first copy takes Details holding a second, closed copy and is then closed itself;
        // the order then closes Tickets and Orders, and Error is null.
        serve("/shop/Shop/ListOrdersV2", """{"Orders":[{"Id":7,"BookingDate":"2020-01-01T00:00:00Z","Tickets":[$ticket,"Details":[$ticket}]}]}],"Error":null}""")
        initWvv()
        call("login", mapOf("token" to "t0k3n", "validToInSecondsSinceNow" to "3600"))
        val answer = try {
            // toDate sets an upper bound far in the future, and the two masks are passed through
            // as given.
            call("getPurchasedTicketsV2", mapOf("toDate" to "2099-01-01T00:00:00Z", "timeFilterMask" to 7,
                "ticketFilterMask" to 15, "forceReload" to true))!!
        } finally {
            call("logout", emptyMap())
        }

        // One entry: the ticket without ValidTo is kept, and its copy in Details is not listed on
        // its own.
        assertEquals(answer, 1, result(answer)!!.jsonArray.size)
        assertTrue(answer, "Einzelfahrt" in answer)
    }

    @Test
    fun subscriptionContractEndAnswersTheDateTheServerGives() {
        server.createContext("/shop/Shop/SubscriptionContractEnd") { exchange ->
            requests += "${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestHeaders.getFirst("Authorization")} " +
                exchange.requestBody.readBytes().decodeToString()
            val body = """{"TicketName":"Jahresabo","SubscriptionContractEndDate":"2026-08-31T22:00:00Z","Error":null}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        initWvv()
        call("login", mapOf("token" to "t0k3n", "validToInSecondsSinceNow" to "3600"))
        val answer = try {
            call("getSubscriptionContractEnd", mapOf("ticketClass" to "ABO-2"))!!
        } finally {
            call("logout", emptyMap()) // the login is kept in the JVM's user preferences, beyond this test
        }

        assertEquals(answer, "2026-08-31T22:00:00Z", result(answer)!!.jsonPrimitive.content)
        // The login token goes out as a Bearer header, and ticketClass goes out as TicketClass in
        // the JSON body.
        assertEquals(listOf("""POST /shop/Shop/SubscriptionContractEnd Bearer t0k3n {"TicketClass":"ABO-2"}"""), requests)
    }

    @Test
    fun languageAndConsoleLoggingCallsAreAnswered() {
        initWvv()
        // Both setters answer with an empty string rather than null.
        assertEquals("", call("setLanguage", mapOf("languageCode" to "en")))
        assertEquals("", call("setConsoleLoggingEnabled", mapOf("isDebugMode" to false)))
    }

    @Test
    fun aVrsDirectPurchaseWithNoChildChosenFailsWithNotValidCombination() {
        serve("/efa", "{}")
        initWvv(customerKey = "vrr") // the VRR manager validates VRS products
        // Two children and no active child, so nothing is chosen for a direct purchase.
        val product = """{"tariff":"VRS","efaId":"6100","configurableOptions":[],"customRequiredOptions":[],"customOptionalOptions":[],
            "childProducts":[{"efaId":"6101"},{"efaId":"6102"}]}"""
        val answer = call("validateProduct", mapOf("product" to product, "isDirectPurchase" to true))!!

        val error = Json.parseToJsonElement(answer).jsonObject["BELTERIA_ERROR"]!!.jsonObject
        // The validation is expected to fail with error code 5.
        assertEquals(answer, "5", error["code"]!!.jsonPrimitive.content)
    }

    @Test
    fun aProductVoucherDiscountsEveryQuotaTicketTheCartAdds() {
        // The quota answer holds no data and no error.
        serve("/shop/Shop/QuotaTicket", """{"QuotaData":[],"Error":null}""")
        // An unredeemed voucher whose RedeemedBy names Q, at a discount rate of 50.
        serve("/voucher/VoucherStatus", """{"VoucherNumber":"V-1","Redeemed":false,"VoucherType":2,"RedeemedBy":"Q",
            "DiscountRate":50.0,"Error":null}""")
        initWvv()
        call("login", mapOf("token" to "t0k3n", "validToInSecondsSinceNow" to "3600"))
        // 8 units of a card with 4 units a charge need two quota tickets "Q" at 2.0 each
        val product = """{"tariff":"WVV","efaId":"4712","totalCredit":4,"configurableOptions":[],"customRequiredOptions":[],
            "customOptionalOptions":[],"childProducts":[],"mainTicketDetail":{"timeValidity":"MULTIUNITS"},
            "activeChildProduct":{"efaId":"4713","price":{"total":10.0},"ticketDetail":{"properties":{"numberOfUnits":"8",
            "tariffProductDefault":[{"productId":"Q"}]}},"quotaPurchaseInfo":{"chargingTicketName":"Ladung","chargingTicketId":"Q",
            "chargingTicketDetails":{"properties":{"productID":"Q"}},"pricePerCharge":{"total":2.0}}}}"""
        // The calls run in order: add the product, apply the voucher, then read the cart.
        val cart = try {
            call("addToShoppingCart", mapOf("product" to product))
            call("applyVoucherCode", mapOf("voucherCode" to "V-1"))
            call("getShoppingCart", emptyMap())!!
        } finally {
            call("clearShoppingCart", emptyMap()) // the cart is shared process-wide
            call("clearVoucher", emptyMap())
            call("logout", emptyMap())
        }

        // 10.0 + 2 * 2.0, less half of each quota ticket
        assertEquals(cart, 12.0, result(cart)!!.jsonObject["totalPrice"]!!.jsonPrimitive.content.toDouble(), 0.001)
    }
}
