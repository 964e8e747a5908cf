/*
 * Bridges a Flutter app to a native ticketing manager: a method channel routes named calls from
 * Dart, and an event channel supplies the sink through which the manager pushes events. Engine
 * attachment registers both channels and stores the application context, and activity attachment
 * stores the activity. The "init" call must come after both, because it reads the lateinit context
 * and activity fields and throws if either is unset. Before "init", every manager call is skipped
 * by the safe call, while cases that reply themselves still answer with an empty string. The sink
 * field is shared by the stream callbacks and "init", so the manager receives it whichever happens
 * first.
 */
package net.belteria.ticket_plugin

import android.app.Activity
import android.content.Context

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlinx.serialization.InternalSerializationApi

import net.belteria.ticketing.TicketManagerFactory
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend

/**
 * Implements the plugin, method-call and activity-aware interfaces in one object, so the same
 * instance owns the channels, the manager and the Android handles.
 */
@InternalSerializationApi
class TicketPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Set while Dart listens on the event channel and null otherwise. It is handed to the manager
     * in "init" and in onListen, and cleared there in onCancel.
     */
    private var eventSink: EventChannel.EventSink? = null

    /**
     * Both channel names must match the strings the Dart side uses, or calls and events never
     * connect.
     */
    private val methodChannelKey = "belteria.ticketing/ticketingMethods"
    private val eventChannelKey = "belteria.ticketing/ticketingEvents"
    /**
     * Assigned in onAttachedToEngine and read again in onDetachedFromEngine.
     */
    lateinit private var methodChannel: MethodChannel

    /**
     * The application context, set on engine attachment; "init" and "getLogFilePaths" read it, and
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit private var context: Context

    /**
     * Assigned only in onAttachedToActivity; "init" reads it, so an "init" arriving before an
     * activity is attached throws.
     */
    lateinit private var activity: Activity

    /**
     * Null until the first "init"; each later "init" replaces it with a fresh instance.
     */
    var flutterTicketManager: FlutterTicketManager? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The DartExecutor is passed directly as the messenger, while the event channel below uses
        // its binaryMessenger.
        methodChannel =
                MethodChannel(
                        flutterPluginBinding.flutterEngine.dartExecutor, methodChannelKey
                )
        methodChannel.setMethodCallHandler(this)
        // The stream handler is an anonymous object that writes the plugin's own fields, which
        // keeps the sink state here rather than in the manager.
        EventChannel(flutterPluginBinding.flutterEngine.dartExecutor.binaryMessenger,eventChannelKey).setStreamHandler(object : EventChannel.StreamHandler {
            // Stores the sink in both places, so a manager created earlier starts emitting
            // immediately and one created later picks it up in "init".
            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                eventSink = events
                flutterTicketManager?.eventSink = events
            }

            // Clears both copies so neither side keeps emitting into a cancelled stream.
            override fun onCancel(arguments: Any?) {
                eventSink = null
                flutterTicketManager?.eventSink = null
            }

        })
        context = flutterPluginBinding.applicationContext
    }

    /**
     * Each case casts its arguments directly, so a missing key or a wrong type throws for a
     * non-null cast; names not listed fall through to the empty else branch.
     */
    @ExperimentalStdlibApi
    @InternalSerializationApi
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "init" -> {
                // The arguments must be a map; each backend entry is a JSON string parsed by its
                // model's fromJson.
                val argumentsMap = call.arguments<Map<String, Any>>()
                val efaBackend =
                        EfaBackend.fromJson(argumentsMap["efaBackend"] as String)
                val personalizationBackend =
                        PersonalizationBackend.fromJson(argumentsMap["personalizationBackend"] as String)

                val shopBackend =
                        ShopBackend.fromJson(argumentsMap["shopBackend"] as String)

                // Both product list URLs are handed to the factory as given, without parsing.
                val directProducListUrlInternal = argumentsMap["directProductListUrl"] as String
                val fromTripProductListUrlInternal = argumentsMap["fromTripProductListUrl"] as String

                val customerKey = argumentsMap["customerKey"] as String
                // Console logging is a factory-wide switch set before the manager is built;
                // "setConsoleLoggingEnabled" can change it later.
                val isDebugMode = argumentsMap["isDebugMode"] as Boolean
                TicketManagerFactory.setConsoleLoggingEnabled(isDebugMode)
                flutterTicketManager = FlutterTicketManager().apply {
                    // The non-null assertions throw NullPointerException if any backend's fromJson
                    // returned null.
                    this.ticketManager =
                        TicketManagerFactory.create(
                            customerKey,
                            personalizationBackend!!,
                            shopBackend!!,
                            efaBackend!!,
                            directProducListUrlInternal,
                            fromTripProductListUrlInternal,
                            context
                        )
                }

                // Reads the lateinit activity, which must already be attached.
                flutterTicketManager?.activity = activity
                // May be null if Dart has not started listening yet; onListen hands it over later.
                flutterTicketManager?.eventSink = eventSink

                result.success("")
            }

            "login" -> {
                val argumentsMap = call.arguments<Map<String, Any>>()
                val token = argumentsMap["token"] as String
                // Seconds arrive as a string and become milliseconds: "3600" gives 3600 * 1000 =
                // 3600000; a non-numeric string throws NumberFormatException.
                val seconds = argumentsMap["validToInSecondsSinceNow"] as String
                flutterTicketManager?.login(token, seconds.toLong() * 1000)

                result.success("")
            }
            "clearCache" -> {
                // These cases answer with an empty string as soon as the manager call returns.
                flutterTicketManager?.clearCache()
                result.success("")
            }
            "logout" -> {
                flutterTicketManager?.logout()
                result.success("")
            }
            "setLanguage" -> {
                val argumentsMap = call.arguments<Map<String, Any>>()
                val languageCode = argumentsMap["languageCode"] as String
                flutterTicketManager?.setLanguage(languageCode)
                result.success("")
            }
            "getCustomerInfo" -> {
                // Here and in the similar cases below, the manager replies through the passed
                // result.
                flutterTicketManager?.getCustomerInfo(result)
            }
            "purchaseShoppingCart" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // The PayPal request id may be absent or null; either way null is passed on.
                val paypalRequestId: String? = argumentsMap["payPalRequestId"] as String?
                flutterTicketManager?.purchaseShoppingCart(paypalRequestId, result)
            }
            "getShoppingCart" -> {
                // Replies with the cart value itself, which is null when no manager exists yet.
                result.success(flutterTicketManager?.getShoppingCart())
            }
            "getExternalProducts" -> {
                flutterTicketManager?.getSavedExternalProducts(result)
            }
            "saveExternalProduct" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // A string userId is parsed to Long, "42" giving 42; a missing or null userId
                // becomes -1.
                flutterTicketManager?.saveExternalProduct(
                    argumentsMap["product"] as String,
                    (argumentsMap["userId"] as String?)?.toLong() ?: -1,
                    result
                )
            }
            "deleteExternalProduct" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // The value under externalMyTicketId is passed as the product JSON to delete.
                val productJson = argumentsMap["externalMyTicketId"] as String
                flutterTicketManager?.deleteSavedExternalProduct(productJson, result)
            }
            "getFavouriteProducts" -> {
                flutterTicketManager?.getFavouriteProducts(result)
            }
            "addFavouriteProduct" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.addFavouriteProduct(
                    argumentsMap["product"] as String,
                    (argumentsMap["userId"] as String?)?.toLong() ?: -1,
                    result
                )
            }
            "deleteFavouriteProduct" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                val product = argumentsMap["product"] as String
                flutterTicketManager?.deleteFavouriteProduct(product, result)
            }
            "getPurchasedTicketsV2" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // The dates, index and maxNumber are optional and pass through as null, while both
                // masks and forceReload are non-null casts and throw if absent.
                val fromDate = argumentsMap["fromDate"] as String?
                val toDate = argumentsMap["toDate"] as String?
                val index = argumentsMap["index"] as Int?
                val maxNumber = argumentsMap["maxNumber"] as Int?
                val timeFilterMask = argumentsMap["timeFilterMask"] as Int
                val ticketFilterMask = argumentsMap["ticketFilterMask"] as Int
                val forceReload = argumentsMap["forceReload"] as Boolean
                flutterTicketManager?.getPurchasedTicketsV2(
                    fromDate,
                    toDate,
                    index,
                    maxNumber,
                    timeFilterMask,
                    ticketFilterMask,
                    forceReload,
                    result
                )
            }
            "downloadPdfInvoice" -> {
                // "12" becomes 12L; a non-numeric id throws NumberFormatException.
                val argumentsMap = call.arguments<Map<String, Any?>>()
                //The id arrives as a String and needs to be converted
                flutterTicketManager?.downloadPdfInvoice(
                    (argumentsMap["id"] as String).toLong(),
                    result
                )
            }
            "requestTicketEntitlements" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // Every argument is optional; missing booleans default to false, and a missing id
                // or usage stays null.
                val id = argumentsMap["id"] as String?
                val usage = argumentsMap["usage"] as Int?
                val enableDocument = (argumentsMap["enableDocument"] as Boolean?) ?: false
                val forceReload = (argumentsMap["forceReload"] as Boolean?) ?: false
                flutterTicketManager?.requestTicketEntitlements(
                    enableDocument,
                    usage,
                    id,
                    forceReload,
                    result
                )
            }

            "externalProductList" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // A non-null cast, so the flag must be sent.
                val updateExternalProductListFirst = argumentsMap["updateExternalProductList"] as Boolean
                flutterTicketManager?.getExternalProductList(updateExternalProductListFirst, result)
            }

            "directProducts" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // The same required flag decides here and in "tripResultsProducts" whether the
                // product list is updated first.
                val updateProductListFirst = argumentsMap["updateProductList"] as Boolean
                flutterTicketManager?.getDirectProducts(updateProductListFirst, result)
            }
            "tripResultsProducts" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                val updateProductListFirst = argumentsMap["updateProductList"] as Boolean
                flutterTicketManager?.getTripResultsProducts(updateProductListFirst, result)
            }

            "activateTicket" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                val ticket = argumentsMap["ticket"] as String
                flutterTicketManager?.activateTicket(ticket, result)
            }
            "requestTicketBarcode" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // A number, unlike the string ids converted elsewhere; the codec decodes a Dart int
                // that fits in 32 bits as an Integer and a larger one as a Long.
                flutterTicketManager?.requestBarcode((argumentsMap["id"] as Number).toLong(), result)
            }
            "addToShoppingCart" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                val productJson = argumentsMap["product"] as String
                flutterTicketManager?.addToShoppingCart(productJson, result)
            }

            "removeItemFromShoppingCart" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // The cart item arrives as a JSON string and is passed through unparsed, as in
                // most cases below.
                flutterTicketManager?.removeItemFromShoppingCart(
                    argumentsMap["shoppingCartItem"] as String,
                    result
                )
            }
            "applyVoucherCode" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.applyVoucherCode(argumentsMap["voucherCode"] as String, result)
            }
            "clearVoucher" -> {
                // Like clearShoppingCart below, this answers immediately with an empty string.
                flutterTicketManager?.clearVoucher()
                result.success("")
            }
            "clearShoppingCart" -> {
                flutterTicketManager?.clearShoppingCart()
                result.success("")
            }

            "getAccessToken" -> {
                flutterTicketManager?.getAccessToken(result)
            }

            "getSubscriptionContractEnd" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // The subscription cases take a ticket class or ticket id string and let the
                // manager reply.
                flutterTicketManager?.getSubscriptionContractEnd(
                    argumentsMap["ticketClass"] as String,
                    result
                )
            }

            "getSubscriptionInfo" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.getSubscriptionInfo(
                    argumentsMap["ticketClass"] as String,
                    result
                )
            }

            "sendCancelSubscriptionRequest" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.sendCancelSubscriptionRequest(
                    argumentsMap["ticketId"] as String,
                    result
                )
            }

            "uploadPermit" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // The image bytes arrive as a ByteArray, the codec's type for a Dart Uint8List;
                // annotationValue is null both when the key is absent and when its value is null.
                flutterTicketManager?.uploadPermit(
                    argumentsMap["imageByteArray"] as ByteArray,
                    argumentsMap["fileType"] as String,
                    if (argumentsMap.contains("annotationValue")) argumentsMap["annotationValue"] as String? else null,
                    result
                )
            }

            "getLogFilePaths" -> {
                // Uses the factory and context directly, so it works before "init".
                result.success(TicketManagerFactory.getLogFilePaths(context))
            }

            "setConsoleLoggingEnabled" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // Also independent of the manager, so logging can be toggled at any time.
                TicketManagerFactory.setConsoleLoggingEnabled(argumentsMap["isDebugMode"] as Boolean)
                result.success("")
            }

            "downloadTariffRegionGisObjects" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // relationId and net are both required strings.
                flutterTicketManager?.getTariffRegionGisObjects(
                    argumentsMap["relationId"] as String,
                    argumentsMap["net"] as String,
                    result
                )
            }

            "validateProduct" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.validateProduct(
                    argumentsMap["product"] as String,
                    argumentsMap["isDirectPurchase"] as Boolean,
                    result
                )
            }

            "getMyHomezones" -> {
                flutterTicketManager?.getMyHomezones(result)
            }

            "addMyHomezone" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // The homezone methods take the result first and the identifier second, unlike
                // most others.
                flutterTicketManager?.addMyHomezone(result, argumentsMap["identifier"] as String)
            }

            "disableMyHomezone" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.disableMyHomezone(
                    result,
                    argumentsMap["identifier"] as String
                )
            }

            "checkDeleteDependencies" -> {
                flutterTicketManager?.checkDeleteDependencies(result)
            }

            "sendCreateOrderResultPayload" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // The order payloads are forwarded as JSON strings for the manager to handle.
                flutterTicketManager?.sendCreateOrderResultPayload(
                    argumentsMap["createOrderResultPayload"] as String,
                    result
                )
            }
            "sendCreateCiBoOrderPayload" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.sendCreateCiBoOrderPayload(
                    argumentsMap["createCiBoOrderPayload"] as String,
                    result
                )
            }
            "validateProductDataForm" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.validateProductDataForm(
                    argumentsMap["productDataForm"] as String,
                    result
                )
            }
            "isDirectlyPurchasable" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // Both purchasability checks send the product data form as a JSON string.
                flutterTicketManager?.isDirectlyPurchasable(
                    argumentsMap["productDataForm"] as String,
                    result
                )
            }

            "isFromTripResultPurchasable" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.isFromTripResultPurchasable(
                    argumentsMap["productDataForm"] as String,
                    result
                )
            }

            "uploadTicketEntitlement" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.uploadTicketEntitlement(
                    argumentsMap["uploadData"] as String,
                    result
                )
            }
            "removeItemsFromShoppingCart" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.removeItemsFromShoppingCart(
                    argumentsMap["shoppingCartItems"] as String,
                    result
                )
            }

            "getCiBoTicketDetails" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                flutterTicketManager?.getCiBoTicketDetails(
                    argumentsMap["id"] as String,
                    result
                )
            }


            "getHomezoneList" -> {
                // Takes no arguments; the manager replies with the list.
                flutterTicketManager?.getHomezoneList(result)
            }

            "getVersionNumber" -> {
                // A fixed version string, answered without needing a manager.
                result.success("1.3.53")
            }
            "getProductFromCredit" -> {
                val argumentsMap = call.arguments<Map<String, Any?>>()
                // The credit ticket is forwarded as a JSON string.
                flutterTicketManager?.getProductFromCredit(
                    argumentsMap["creditMyTicket"] as String,
                    result
                )
            }


            else -> {}
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the method handler is removed, so later method calls no longer reach this plugin.
        methodChannel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The only place the activity is captured; a manager created earlier keeps the reference
        // it was given in "init".
        activity = binding.activity
    }

    /**
     * Empty, so the stored activity and the manager's copy stay as they were across a
     * configuration change.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    /**
     * Also empty; the activity from the new binding is not stored.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    }

    /**
     * Empty, so the last activity reference remains in place after detachment.
     */
    override fun onDetachedFromActivity() {
    }

}
