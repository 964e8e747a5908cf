/*
 * Forwards Flutter platform-channel calls to a TicketManager and sends its answers back as JSON
 * strings. Most methods turn JSON text from Dart into domain objects through JsonConverter, call
 * the manager inside a GlobalScope coroutine, convert the returned pair of value and error back to
 * JSON, and answer the MethodChannel.Result on the UI thread through activity. The three mutable
 * fields are shared state that must be set before calls arrive. While ticketManager is null, the
 * converters receive null pairs, and while activity is null, most replies are never sent. A few
 * methods act synchronously, and handleData pushes data out through the EventChannel sink instead
 * of a Result.
 */
package net.belteria.ticket_plugin

import android.app.Activity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.putJsonObject
import net.belteria.ticketing.TicketManager

/**
 * A coroutine reads ticketManager when it starts and activity only when it finishes. Swapping
 * activity mid-call therefore routes the reply through the new activity, and clearing it drops the
 * reply.
 */
class FlutterTicketManager {

    /**
     * The target of every delegated call. While it is null, most async methods still reply, with
     * null value and error slots. getShoppingCart and getAccessToken instead throw
     * NullPointerException through their !! operators.
     */
    var ticketManager: TicketManager? = null

    /**
     * Written from outside and read only by handleData, which does nothing while it is null.
     */
    var eventSink: EventChannel.EventSink? = null

    /**
     * Supplies runOnUiThread for replies. While it is null, those replies are silently dropped and
     * the Dart caller's future never completes. getExternalProductList is the exception because it
     * replies through Dispatchers.Main.
     */
    var activity: Activity? = null

    /**
     * The arguments are passed straight through, but the manager's parameter order differs from
     * this one: masks first, then index and maxNumber, then the two dates, then forceReload.
     */
    fun getPurchasedTicketsV2(
        fromDateString: String?,
        toDateString: String?,
        index: Int?,
        maxNumber: Int?,
        timeFilterMask: Int,
        ticketFilterMask: Int,
        forceReload: Boolean,
        result: MethodChannel.Result
    ) {
        // Both dates are converted on the calling thread before the coroutine starts, so any
        // exception from the conversion surfaces here rather than on a background thread. A null
        // string stays a null date.
        val fromDate = fromDateString?.let { JsonConverter.convertDateTimeStringToBelteriaDateTime(it) }
        val toDate = toDateString?.let { JsonConverter.convertDateTimeStringToBelteriaDateTime(it) }


        // GlobalScope ties this work to no lifecycle. Nothing shown cancels the coroutine, so it
        // keeps running even if the activity goes away before the manager returns.
        GlobalScope.launch {
            val res = ticketManager?.getPurchasedTicketsV2(
                timeFilterMask,
                ticketFilterMask,
                index,
                maxNumber,
                fromDate,
                toDate,
                forceReload
            )
            // A MethodChannel.Result must be answered on the platform main thread, so the reply
            // hops back through the activity. When ticketManager is null, res is null and both
            // res?.first and res?.second are null.
            activity?.runOnUiThread {
                result.success(JsonConverter.convertMyTicketResult(res?.first, res?.second))
            }
        }
    }

    fun activateTicket(myTicketJsonString: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // Unlike getPurchasedTicketsV2, the JSON is parsed inside the coroutine. A conversion
            // exception is thrown on the background thread before runOnUiThread is reached, so no
            // reply is sent.
            val res =
                ticketManager?.activateTicket(JsonConverter.convertJsonToPurchasedMyTicket(myTicketJsonString))

            activity?.runOnUiThread {
                result.success(
                    JsonConverter.convertActivateTicketResult(
                        res?.first,
                        res?.second
                    )
                )
            }
        }
    }

    fun saveExternalProduct(productJsonString: String, userId: Long, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The same pattern applies as in activateTicket: the product JSON is parsed in the
            // coroutine, and userId is forwarded unchanged next to it.
            val res =
                ticketManager?.saveExternalProduct(
                    JsonConverter.convertJsonToProduct(productJsonString),
                    userId
                )
            activity?.runOnUiThread {
                result.success(
                    JsonConverter.convertSaveExternalProductResult(
                        res?.first,
                        res?.second
                    )
                )
            }
        }
    }

    fun getSavedExternalProducts(result: MethodChannel.Result) {
        GlobalScope.launch {
            // Takes no arguments. The result comes from the manager's getExternalProducts, and
            // only its conversion differs from the neighbouring methods.
            val res = ticketManager?.getExternalProducts()
            activity?.runOnUiThread {
                result.success(
                    JsonConverter.convertGetExternalProductsResult(
                        res?.first,
                        res?.second
                    )
                )
            }
        }
    }

    fun deleteSavedExternalProduct(externalMyTicketId: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            val res =
                ticketManager?.deleteExternalProduct(externalMyTicketId)
            activity?.runOnUiThread {
                result.success(
                    JsonConverter.convertDeleteExternalProductResult(
                        res?.first,
                        res?.second
                    )
                )
            }
        }
    }

    fun validateProduct(
        productJsonString: String,
        isDirectPurchase: Boolean,
        result: MethodChannel.Result
    ) {
        GlobalScope.launch {
            // isDirectPurchase is forwarded untouched. The pair is converted by the combined
            // validation converter, not by the product converters used elsewhere.
            val res = ticketManager?.validateProduct(
                JsonConverter.convertJsonToProduct(productJsonString),
                isDirectPurchase
            )
            activity?.runOnUiThread {
                result.success(
                    JsonConverter.convertCombinedValidationResultToJson(
                        res?.first,
                        res?.second
                    )
                )
            }
        }
    }

    fun purchaseShoppingCart(payPalRequestId: String?, result: MethodChannel.Result) {
        GlobalScope.launch {
            // A null payPalRequestId is passed through unchanged. The reply uses the order-request
            // converter, which is separate from the converter that sendCreateOrderResultPayload
            // uses.
            val res = ticketManager?.purchaseShoppingCart(payPalRequestId)

            activity?.runOnUiThread {
                result.success(
                    JsonConverter.convertCreateOrderRequestResult(
                        res?.first,
                        res?.second
                    )
                )
            }
        }
    }

    fun sendCreateOrderResultPayload(
        createOrderResultPayloadString: String,
        result: MethodChannel.Result
    ) {
        GlobalScope.launch {
            val res =
                ticketManager?.sendCreateOrderResultPayload(
                    JsonConverter.convertJsonToCreateOrderResultPayload(
                        createOrderResultPayloadString
                    )
                )

            activity?.runOnUiThread {
                result.success(JsonConverter.convertCreateOrderResult(res?.first, res?.second))
            }
        }
    }

    fun sendCreateCiBoOrderPayload(
        createCiBoOrderPayloadString: String,
        result: MethodChannel.Result
    ) {
        GlobalScope.launch {
            val res = ticketManager?.sendCreateCiBoOrderPayload(
                JsonConverter.convertJsonToCreateCiBoOrderPayload(createCiBoOrderPayloadString)
            )

            activity?.runOnUiThread {
                result.success(JsonConverter.convertCreateCiBoOrder(res?.first, res?.second))
            }
        }
    }

    fun sendCancelSubscriptionRequest(ticketId: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            val res =
                ticketManager?.sendCancelSubscriptionRequest(ticketId)

            activity?.runOnUiThread {
                // Here the first value defaults to false, so without a manager the cancellation is
                // reported as false rather than null, while the error slot stays null.
                result.success(JsonConverter.convertCancelSubscription(res?.first ?: false, res?.second))
            }
        }
    }

    fun getSubscriptionContractEnd(ticketClass: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            val res =
                ticketManager?.getSubscriptionContractEnd(ticketClass)

            activity?.runOnUiThread {
                result.success(JsonConverter.convertDateTimeResult(res?.first, res?.second))
            }
        }
    }

    fun getSubscriptionInfo(ticketClass: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            val res =
                ticketManager?.getSubscriptionInfo(ticketClass)

            activity?.runOnUiThread {
                result.success(JsonConverter.convertSubscriptionInfoResult(res?.first, res?.second))
            }
        }
    }

    fun addToShoppingCart(productJsonString: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // addProductToShoppingCart returns only an error object, not a pair.
            val err =
                ticketManager?.addProductToShoppingCart(JsonConverter.convertJsonToProduct(productJsonString))

            activity?.runOnUiThread {
                // The value slot is always null. With no error, or no manager, the error slot
                // becomes an empty string, so only the error slot carries information.
                result.success(JsonConverter.createJsonPackage(null, err?.toJson() ?: ""))
            }
        }
    }

    /**
     * Runs synchronously on the calling thread and sends no reply, since it takes no Result.
     */
    fun clearShoppingCart() {
        ticketManager?.clearShoppingCart()
    }

    fun clearVoucher() {
        ticketManager?.clearVoucher()
    }

    fun removeItemFromShoppingCart(shoppingCartItemJsonString: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The manager's return value, if any, is ignored.
            ticketManager?.removeItemFromShoppingCart(
                JsonConverter.convertJsonToShoppingCartItem(
                    shoppingCartItemJsonString
                )
            )

            activity?.runOnUiThread {
                // The empty string only signals completion. It is sent even when ticketManager is
                // null and nothing was removed.
                result.success("")
            }
        }
    }

    fun removeItemsFromShoppingCart(
        shoppingCartItemJsonString: String,
        result: MethodChannel.Result
    ) {
        GlobalScope.launch {
            // Behaves like removeItemFromShoppingCart, but the JSON is parsed as an array of items
            // and the reply is the same empty string.
            ticketManager?.removeItemsFromShoppingCart(
                JsonConverter.convertJsonToShoppingCartItemArray(
                    shoppingCartItemJsonString
                )
            )

            activity?.runOnUiThread {
                result.success("")
            }
        }

    }

    @Suppress("UNUSED")
    fun getShoppingCart(): String {
        // Runs synchronously on the caller's thread. The !! throws NullPointerException when
        // either ticketManager or its shoppingCart is null.
        return JsonConverter.convertShoppingCart(ticketManager?.shoppingCart!!)
    }

    fun getDirectProducts(updateProductList: Boolean, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The update flag is forwarded as-is, and the pair is converted by the same converter
            // as the external, trip-result and favourite product lists.
            val gotList = ticketManager?.getProductList(updateProductList)

            activity?.runOnUiThread {
                result.success(
                    JsonConverter.convertProductListErrorCombo(
                        gotList?.first,
                        gotList?.second
                    )
                )
            }
        }
    }

    fun getExternalProductList(updateProductList: Boolean, result: MethodChannel.Result) {
        GlobalScope.launch {
            val res =
                ticketManager?.getExternalProductList(updateProductList)
            // Unlike the other methods, this reply goes through Dispatchers.Main instead of
            // activity. It is therefore delivered even while activity is null.
            withContext(Dispatchers.Main) {
                result.success(JsonConverter.convertProductListErrorCombo(res?.first, res?.second))
            }
        }
    }

    fun getTripResultsProducts(updateProductList: Boolean, result: MethodChannel.Result) {
        GlobalScope.launch {
            val products = ticketManager?.getTripResultsProductList(updateProductList)

            activity?.runOnUiThread {
                result.success(
                    JsonConverter.convertProductListErrorCombo(
                        products?.first,
                        products?.second
                    )
                )
            }
        }
    }

    fun isFromTripResultPurchasable(productForm: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // A missing manager yields false, so Dart receives the same answer for "not
            // purchasable" and "no manager".
            val isFromTripResultPurchasable = ticketManager?.isFromTripResultPurchasable(
                JsonConverter.convertJsonToProductDataForm(productForm)
            ) ?: false

            activity?.runOnUiThread {
                result.success(isFromTripResultPurchasable)
            }
        }
    }

    fun isDirectlyPurchasable(productForm: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The same false default applies as in isFromTripResultPurchasable, and the form JSON
            // is parsed by the same converter.
            val isDirectlyPurchasable = ticketManager?.isDirectlyPurchasable(
                JsonConverter.convertJsonToProductDataForm(productForm)
            ) ?: false

            activity?.runOnUiThread {
                result.success(isDirectlyPurchasable)
            }
        }
    }

    fun validateProductDataForm(productForm: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The form JSON is parsed as in the purchasability checks, but here the manager's pair
            // is returned through the product-and-error converter instead of a bare boolean.
            val validatedProductDataForm = ticketManager?.validateProductDataForm(
                JsonConverter.convertJsonToProductDataForm(productForm)
            )

            activity?.runOnUiThread {
                result.success(
                    JsonConverter.convertProductErrorCombo(
                        validatedProductDataForm?.first,
                        validatedProductDataForm?.second
                    )
                )
            }
        }
    }

    fun getProductFromCredit(creditMyTicket: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The credit ticket JSON is parsed in the coroutine, and the resulting pair is
            // converted like validateProductDataForm's.
            val productResult = ticketManager?.getProductFromCredit(
                JsonConverter.convertJsonToCreditMyTicket(creditMyTicket)
            )

            activity?.runOnUiThread {
                result.success(
                    JsonConverter.convertProductErrorCombo(
                        productResult?.first,
                        productResult?.second
                    )
                )
            }
        }
    }

    /**
     * Pushes data to Dart through the event stream rather than answering a call. The sink must be
     * used on the main thread, hence runOnUiThread. Null data is forwarded as-is, and nothing is
     * sent if activity or eventSink is null.
     */
    fun handleData(data: String?) {
        activity?.runOnUiThread {
            eventSink?.success(data)
        }
    }

    fun requestBarcode(id: Long, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The Long id is forwarded directly, and both slots of the converted reply are null
            // when there is no manager.
            val barcode = ticketManager?.getTicketBarcode(id)

            activity?.runOnUiThread {
                result.success(JsonConverter.convertRequestBarCodeResult(barcode?.first, barcode?.second))
            }
        }
    }

    fun uploadPermit(
        imageByteArray: ByteArray,
        fileTypeString: String,
        annotationValue: String?,
        result: MethodChannel.Result
    ) {
        GlobalScope.launch {
            // All work, including answering result, is left to uploadPermitReply, which receives
            // this instance, the raw bytes and result. This method itself never calls result.
            uploadPermitReply(
                fileTypeString,
                this@FlutterTicketManager,
                imageByteArray,
                annotationValue,
                result
            )
        }
    }

    fun uploadTicketEntitlement(uploadData: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The upload data string is parsed inside the coroutine, and the returned pair is
            // converted with the permit-upload converter.
            val uploadResult = ticketManager?.uploadTicketEntitlement(
                JsonConverter.convertJsonToEntitlementUploadData(uploadData)
            )

            activity?.runOnUiThread {
                result.success(JsonConverter.convertUploadPermitResult(uploadResult?.first, uploadResult?.second))
            }
        }
    }

    fun applyVoucherCode(voucherCode: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The code string goes straight to the manager with no checks here.
            val appliedVoucherCode = ticketManager?.applyVoucher(voucherCode)

            activity?.runOnUiThread {
                result.success(JsonConverter.convertApplyVoucherResult(appliedVoucherCode?.first, appliedVoucherCode?.second))
            }
        }
    }

    fun login(accessToken: String, expiresIn: Long) {
        // Synchronous, with no reply. While ticketManager is null, the token and its expiry are
        // discarded.
        ticketManager?.login(accessToken, expiresIn)
    }

    fun logout() {
        ticketManager?.logout()
    }

    fun addFavouriteProduct(productJsonString: String, userId: Long, result: MethodChannel.Result) {
        GlobalScope.launch {
            // userId is forwarded with the parsed product, and the reply uses the single-product
            // converter, like deleteFavouriteProduct.
            val product =
                ticketManager?.addFavouriteProduct(
                    JsonConverter.convertJsonToProduct(productJsonString),
                    userId
                )
            activity?.runOnUiThread {
                result.success(JsonConverter.convertProductErrorCombo(product?.first, product?.second))
            }
        }
    }

    fun deleteFavouriteProduct(productJsonString: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            val product =
                ticketManager?.deleteFavouriteProduct(JsonConverter.convertJsonToProduct(productJsonString))
            activity?.runOnUiThread {
                result.success(JsonConverter.convertProductErrorCombo(product?.first, product?.second))
            }
        }
    }

    fun getFavouriteProducts(result: MethodChannel.Result) {
        GlobalScope.launch {
            val products = ticketManager?.getFavouriteProducts()
            activity?.runOnUiThread {
                result.success(JsonConverter.convertProductListErrorCombo(products?.first, products?.second))
            }
        }
    }

    fun setLanguage(languageCode: String) {
        // Writes a static property on TicketManager rather than the instance, so it applies
        // regardless of which instance is set and works even while ticketManager is null.
        TicketManager.selectedLanguage = languageCode
    }

    fun getCiBoTicketDetails(id: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            val ciBoTicketDetails = ticketManager?.getCiBoTicketDetails(id)
            activity?.runOnUiThread {
                result.success(JsonConverter.convertCiBoTicketDetails(ciBoTicketDetails?.first, ciBoTicketDetails?.second))
            }
        }
    }

    fun downloadPdfInvoice(orderId: Long, result: MethodChannel.Result) {
        GlobalScope.launch {
            // orderId is forwarded unchanged, and the pair goes through the invoice converter.
            val invoiceData = ticketManager?.downloadPdfInvoice(orderId)
            activity?.runOnUiThread {
                result.success(JsonConverter.convertInvoiceErrorCombo(invoiceData?.first, invoiceData?.second))
            }
        }
    }

    fun requestTicketEntitlements(
        enableDocument: Boolean,
        usage: Int?,
        id: String?,
        forceReload: Boolean,
        result: MethodChannel.Result
    ) {
        GlobalScope.launch {
            // usage and id may be null and are forwarded unchanged, with enableDocument and
            // forceReload, to the manager's singular requestTicketEntitlement.
            val ticketEntitlementRequestResult =
                ticketManager?.requestTicketEntitlement(enableDocument, usage, id, forceReload)
            activity?.runOnUiThread {
                result.success(
                    JsonConverter.convertTicketEntitlementResultToJson(
                        ticketEntitlementRequestResult?.first,
                        ticketEntitlementRequestResult?.second
                    )
                )
            }
        }
    }

    fun getTariffRegionGisObjects(relationId: String, net: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // relationId and net are forwarded as given, and the reply uses the GIS-objects
            // converter.
            val gisObjectsResult = ticketManager?.getTariffRegionGisObjects(relationId, net)
            activity?.runOnUiThread {
                result.success(JsonConverter.convertGisObjectsErrorCombo(gisObjectsResult?.first, gisObjectsResult?.second))
            }
        }
    }

    fun getCustomerInfo(result: MethodChannel.Result) {
        GlobalScope.launch {

            val customerInfo = ticketManager?.getCustomerInfo()
            activity?.runOnUiThread {
                result.success(JsonConverter.convertCustomerInfoErrorCombo(customerInfo?.first, customerInfo?.second))
            }
        }
    }

    fun clearCache() {
        // Synchronous, with no reply.
        ticketManager?.clearCache()
    }

    fun getAccessToken(result: MethodChannel.Result) {
        // Answers immediately on the calling thread without a coroutine. It throws
        // NullPointerException if ticketManager is null, so it must not run before the manager is
        // set.
        result.success(ticketManager!!.getAccessToken())
    }

    fun checkDeleteDependencies(result: MethodChannel.Result) {
        GlobalScope.launch {
            val hasDeleteDependencies = ticketManager?.checkDeleteDependencies()
            // Unlike most methods, the JSON is built on the background thread, and only the
            // finished string crosses to the UI thread.
            val hasDeleteDepJson = JsonConverter.convertDeleteDependencies(hasDeleteDependencies?.first, hasDeleteDependencies?.second)
            activity?.runOnUiThread {
                result.success(hasDeleteDepJson)
            }
        }
    }

    fun getHomezoneList(result: MethodChannel.Result) {
        GlobalScope.launch {
            val homezoneListResult = ticketManager?.getHomezoneList()
            // The reply has a "BELTERIA_RESULT" key only when a result exists and a "BELTERIA_ERROR" key
            // only when an error exists. If the result pair is missing entirely, the reply is
            // "{}".
            val homezoneResultObject = buildJsonObject {
                // encodeToJsonElement picks its serializer from the static type of it, so that
                // type must be serializable by JsonConverter.json. For example, a result with no
                // error becomes {"BELTERIA_RESULT":...}, and an error with no result becomes
                // {"BELTERIA_ERROR":{...error fields}}.
                homezoneListResult?.first?.let {
                    put(
                        "BELTERIA_RESULT",
                        JsonConverter.json.encodeToJsonElement(it)
                    )
                }
                homezoneListResult?.second?.let { error ->
                    putJsonObject("BELTERIA_ERROR") {
                        // The error's own JSON text is parsed back and its top-level keys are
                        // copied into "BELTERIA_ERROR". This nests it as an object instead of as an
                        // escaped string.
                        JsonConverter.json.parseToJsonElement(error.toJson()).jsonObject.forEach { (key, value) ->
                            put(key, value)
                        }
                    }
                }
            }.toString()
            activity?.runOnUiThread {
                result.success(homezoneResultObject)
            }
        }
    }

    fun getMyHomezones(result: MethodChannel.Result) {
        GlobalScope.launch {
            val myHomezonesResult = ticketManager?.getMyHomezones()
            // Same reply shape as getHomezoneList: "BELTERIA_RESULT" and/or "BELTERIA_ERROR", or "{}"
            // when nothing came back.
            val myHomezonesObject = buildJsonObject {
                myHomezonesResult?.first?.let {
                    put(
                        "BELTERIA_RESULT",
                        JsonConverter.json.encodeToJsonElement(it)
                    )
                }
                myHomezonesResult?.second?.let { error ->
                    putJsonObject("BELTERIA_ERROR") {
                        // This copies the error's keys in the same way as getHomezoneList, so
                        // error fields sit directly under "BELTERIA_ERROR".
                        JsonConverter.json.parseToJsonElement(error.toJson()).jsonObject.forEach { (key, value) ->
                            put(key, value)
                        }
                    }
                }
            }.toString()
            activity?.runOnUiThread {
                result.success(myHomezonesObject)
            }
        }
    }

    fun addMyHomezone(result: MethodChannel.Result, identifier: String) {
        GlobalScope.launch {
            // addHomezone returns a single object, not a pair.
            val addHomezoneResult = ticketManager?.addHomezone(identifier)
            activity?.runOnUiThread {
                // The reply is that object's toJson text, or null when ticketManager is null.
                result.success(addHomezoneResult?.toJson())
            }
        }
    }

    fun disableMyHomezone(result: MethodChannel.Result, identifier: String) {
        GlobalScope.launch {
            // Mirrors addMyHomezone: the reply is the returned object's toJson text, or null while
            // ticketManager is null.
            val disableHomezoneResult = ticketManager?.disableHomezone(identifier)
            activity?.runOnUiThread {
                result.success(disableHomezoneResult?.toJson())
            }
        }
    }
}
