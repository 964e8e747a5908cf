/*
 * Builds outgoing answers through combo, which decides at run time which of two values is the
 * BelteriaError, encodes each with encodePart and wraps both with createJsonPackage. The many
 * convert functions are named entry points onto combo. Incoming JSON is decoded by the
 * convertJsonTo functions with the same parser, so keys and defaults match in both directions. The
 * object holds only constants and that parser, no state.
 */
package net.belteria.ticket_plugin

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.serializer
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.Product
import net.belteria.ticketing.api.EntitlementUploadData
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.shop.CreateCiBoOrderPayload
import net.belteria.ticketing.data.shop.CreateOrderResultPayload
import net.belteria.ticketing.data.shop.CreditMyTicket
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.data.shop.ShoppingCartItem
import net.belteria.ticketing.jsonTicketingParserEncodingDefaults

/**
 * Turns the ticketing library's answers into the JSON text sent over the channel, and the JSON
 * the Dart side sends into the library's types. An answer is one object with "BELTERIA_RESULT"
 * when there is a result and "BELTERIA_ERROR" when there is an error (the same shape as the
 * homezone replies); with neither it is "{}".
 */
object JsonConverter {
    /**
     * These are the keys of the answer object; whatever reads the answers must use the same
     * strings.
     */
    const val RESULT = "BELTERIA_RESULT"
    const val ERROR = "BELTERIA_ERROR"

    /**
     * This is the encoding-defaults parser, so properties left at their default still appear in
     * answers, and incoming JSON is read with the same settings.
     */
    val json: Json = jsonTicketingParserEncodingDefaults

    /** Both parts are JSON texts; an empty or null part is left out. */
    fun createJsonPackage(result: String?, error: String?): String = buildJsonObject {
        // Each part is parsed and put as a nested value, not as a string, and text that isn't JSON
        // makes parseToJsonElement throw. Example: result "{\"id\":1}" with a null error gives
        // {"BELTERIA_RESULT":{"id":1}}.
        if (!result.isNullOrEmpty()) put(RESULT, json.parseToJsonElement(result))
        if (!error.isNullOrEmpty()) put(ERROR, json.parseToJsonElement(error))
    }.toString()

    /** The JSON text of one part of an answer: an error as its own JSON, a date as its ISO 8601 text, anything else serialized. */
    inline fun <reified T> encodePart(value: T?): String? = when (value) {
        // The checks run on the runtime value. A date is encoded by ISO8601DateTimeSerializer as a
        // quoted string, which createJsonPackage reads back as a JSON string. Anything else uses
        // serializer<T>(), which follows the static type T, so T must be serializable.
        null -> null
        is BelteriaError -> value.toJson()
        is DateTime -> json.encodeToString(ISO8601DateTimeSerializer, value)
        else -> json.encodeToString(serializer<T>(), value)
    }

    /** An answer made of a result and an error, in either order. */
    inline fun <reified A, reified B> combo(first: A?, second: B?): String {
        // Only a non-null BelteriaError counts as an error here.
        val firstIsError = first is BelteriaError
        val secondIsError = second is BelteriaError
        // Traced cases: (value, null) gives only a result, (null, error) only an error, and
        // (error, value) both. (error, error) keeps just the first as the error. (value, value)
        // keeps the first as the result and drops the second. (null, value) gives "{}", since a
        // non-error second value is used only when the first is an error.
        return createJsonPackage(
            result = if (!firstIsError) encodePart<A>(first) else if (!secondIsError) encodePart<B>(second) else null,
            error = if (firstIsError) encodePart<A>(first) else if (secondIsError) encodePart<B>(second) else null,
        )
    }

    /**
     * This and each convert function below up to convertUploadPermitResult, except
     * convertShoppingCart, is combo under the name of one answer, so all of them share its order
     * rules.
     */
    inline fun <reified A, reified B> convertMyTicketResult(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertActivateTicketResult(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertApplyVoucherResult(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertCancelSubscription(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertCiBoTicketDetails(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertCombinedValidationResultToJson(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertCreateCiBoOrder(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertCreateOrderRequestResult(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertCreateOrderResult(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertCustomerInfoErrorCombo(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertDateTimeResult(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertDeleteDependencies(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertDeleteExternalProductResult(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertGetExternalProductsResult(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertGisObjectsErrorCombo(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertInvoiceErrorCombo(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertProductErrorCombo(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertProductListErrorCombo(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertRequestBarCodeResult(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertSaveExternalProductResult(first: A?, second: B?) = combo(first, second)
    /**
     * Takes one value and never sets an error; a null cart gives "{}".
     */
    inline fun <reified T> convertShoppingCart(shoppingCart: T): String = createJsonPackage(encodePart<T>(shoppingCart), null)
    inline fun <reified A, reified B> convertSubscriptionInfoResult(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertTicketEntitlementResultToJson(first: A?, second: B?) = combo(first, second)
    inline fun <reified A, reified B> convertUploadPermitResult(first: A?, second: B?) = combo(first, second)

    /** An ISO 8601 text; null when it can't be read. */
    fun convertDateTimeStringToBelteriaDateTime(dateTime: String): DateTime? = ISO8601Formatter.parse(dateTime)

    /**
     * The decoders below throw when the text isn't valid JSON or lacks a required field; none of
     * them answers null.
     */
    fun convertJsonToProduct(jsonString: String): Product = json.decodeFromString(jsonString)
    fun convertJsonToPurchasedMyTicket(jsonString: String): PurchasedMyTicket = json.decodeFromString(jsonString)
    fun convertJsonToCreditMyTicket(jsonString: String): CreditMyTicket = json.decodeFromString(jsonString)
    fun convertJsonToProductDataForm(jsonString: String): ProductDataForm = json.decodeFromString(jsonString)
    fun convertJsonToShoppingCartItem(jsonString: String): ShoppingCartItem = json.decodeFromString(jsonString)
    /**
     * Expects a JSON array at the top level.
     */
    fun convertJsonToShoppingCartItemArray(jsonString: String): List<ShoppingCartItem> = json.decodeFromString(jsonString)
    fun convertJsonToCreateOrderResultPayload(jsonString: String): CreateOrderResultPayload = json.decodeFromString(jsonString)
    fun convertJsonToCreateCiBoOrderPayload(jsonString: String): CreateCiBoOrderPayload = json.decodeFromString(jsonString)
    fun convertJsonToEntitlementUploadData(jsonString: String): EntitlementUploadData = json.decodeFromString(jsonString)
}
