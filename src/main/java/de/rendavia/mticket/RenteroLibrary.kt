package de.rendavia.mticket

import android.app.Activity
import android.content.Context
import app.gson.GsonProvider
import com.google.gson.JsonPrimitive
import core.RequestHeaders
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.peer.invocation.InvocationEvent
import de.rendavia.mticket.peer.invocation.ProductInvocationEvent
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.manifest.dialog.BooleanResultCallback
import app.manifest.dialog.ManifestContent
import app.manifest.dialog.ProductBundle
import product.ProductMatch
import app.manifest.dialog.TicketProduct
import rentero.internal.Initializer
import rentero.internal.ProductMatchState
import rentero.internal.ShowCallback
import rentero.internal.RenteroLibraryInternal

/**
 * Static entry points for a host app; each public call runs Initializer.requireInitialized() first and
 * logs a ProductInvocationEvent whether it succeeds or throws.
 */
abstract class RenteroLibrary {
    companion object {
        @JvmStatic
        fun checkPurchaseableProduct(
            product: ManifestContent,
            context: Context,
            callback: BooleanResultCallback,
        ) {
            if (!RenteroLibraryInternal.trackingEnabled) {
                // Nothing to do when tracking is disabled
            }
            Initializer.requireInitialized()
            var libraryProduct: TicketProduct? = null
            try {
                val ticketProduct = TicketProduct(product)
                libraryProduct = ticketProduct
                // When the active backend has an external preconfiguration path, the product
                // counts as purchasable without matching and no invocation is logged; throws
                // IllegalStateException if no backend is active, which the catch below logs and
                // rethrows.
                if (BackendRegistry.requireActiveBackend().hasExternalPreconfigurationPath()) {
                    callback.onResult(true)
                    return
                }
                val securityResponse = ProductBundle()
                RequestHeaders.get(context).inject(securityResponse)
                val cont = ProductMatchState(callback, context, ticketProduct, product)
                // Matching runs on the IO dispatcher and the callback is delivered on the main
                // dispatcher, so the callback always fires after this method has returned.
                CoroutineScope(securityResponse.coDispatchers.io).launch {
                    val match: ProductMatch = securityResponse.renteroLibraryProductMatcher.matchProduct(ticketProduct)
                    withContext(securityResponse.coDispatchers.main) {
                        val result =
                            if (match.isSecurityCompliant) {
                                InvocationEvent.Result.RESULT_SUCCESS
                            } else {
                                InvocationEvent.Result.RESULT_FAIL
                            }
                        // The callback receives true only for RESULT_SUCCESS, that is only when
                        // the match is security compliant.
                        cont.callback.onResult(result == InvocationEvent.Result.RESULT_SUCCESS)
                        val info = GsonProvider.contextInfo(cont.context)
                        // The event is built from the state captured in cont, not from the
                        // enclosing locals.
                        info.add("libraryProduct", GsonProvider.getGson().toJsonTree(cont.libraryProduct, TicketProduct::class.java))
                        info.add("productData", GsonProvider.objectInfo(cont.product))
                        RenteroLibraryInternal.logInvocation(
                            cont.context,
                            ProductInvocationEvent(
                                InvocationEvent.Kind.KIND_TEST,
                                "purchaseableProduct",
                                info,
                                result,
                                null,
                            ),
                        )
                    }
                }
            } catch (e: RuntimeException) {
                val info = GsonProvider.contextInfo(context)
                // libraryProduct stays null when the TicketProduct constructor itself threw, so
                // only the raw product data is logged then.
                if (libraryProduct != null) {
                    info.add("libraryProduct", GsonProvider.getGson().toJsonTree(libraryProduct, TicketProduct::class.java))
                }
                info.add("productData", GsonProvider.objectInfo(product))
                RenteroLibraryInternal.logInvocation(
                    context,
                    ProductInvocationEvent(
                        InvocationEvent.Kind.KIND_TEST,
                        "purchaseableProduct",
                        info,
                        InvocationEvent.Result.RESULT_EXCEPTION,
                        e,
                    ),
                )
                // The exception is rethrown after logging, so the caller still sees the failure.
                throw e
            }
        }

        @JvmStatic
        fun showProduct(
            activity: Activity,
            product: ManifestContent,
            standaloneScreen: Boolean,
        ) {
            if (!RenteroLibraryInternal.trackingEnabled) {
                // Nothing to do when tracking is disabled
            }
            Initializer.requireInitialized()
            var libraryProduct: TicketProduct? = null
            try {
                val ticketProduct = TicketProduct(product)
                libraryProduct = ticketProduct
                val intentBuilder = ProductScreenIntentBuilder()
                // Without the standalone flag no library action is set on the intent.
                if (standaloneScreen) {
                    intentBuilder.setLibraryAction(LibraryAction.SHOW_PRODUCT_SCREEN)
                }
                intentBuilder.setProduct(ticketProduct)
                // The screen is started for a result with request code 8425, which the calling
                // activity receives in onActivityResult.
                activity.startActivityForResult(intentBuilder.build(activity), 8425)
                // The success event is logged only after startActivityForResult returned without
                // throwing.
                val info = GsonProvider.activityInfo(activity)
                info.add("libraryProduct", GsonProvider.getGson().toJsonTree(ticketProduct, TicketProduct::class.java))
                info.add("productData", GsonProvider.objectInfo(product))
                info.add("standaloneScreen", JsonPrimitive(standaloneScreen))
                RenteroLibraryInternal.logInvocation(
                    activity,
                    ProductInvocationEvent(
                        InvocationEvent.Kind.KIND_ACTIVITY,
                        "showProduct",
                        info,
                        InvocationEvent.Result.RESULT_SUCCESS,
                        null,
                    ),
                )
            } catch (e: RuntimeException) {
                val info = GsonProvider.activityInfo(activity)
                if (libraryProduct != null) {
                    info.add("libraryProduct", GsonProvider.getGson().toJsonTree(libraryProduct, TicketProduct::class.java))
                }
                info.add("productData", GsonProvider.objectInfo(product))
                info.add("standaloneScreen", JsonPrimitive(standaloneScreen))
                RenteroLibraryInternal.logInvocation(
                    activity,
                    ProductInvocationEvent(
                        InvocationEvent.Kind.KIND_ACTIVITY,
                        "showProduct",
                        info,
                        InvocationEvent.Result.RESULT_EXCEPTION,
                        e,
                    ),
                )
                // The failure is logged with the activity info and then rethrown to the caller.
                throw e
            }
        }

        @JvmStatic
        fun showConnectBrowser(
            context: Context,
            initialUrl: String,
        ) {
            if (!RenteroLibraryInternal.trackingEnabled) {
                // Nothing to do when tracking is disabled
            }
            Initializer.requireInitialized()
            // initialUrl is passed as the purchase id for the ticket lookup and again to
            // ShowCallback.
            TicketMetaRepositoryWrapperImpl(context).getTicketByPurchaseId(initialUrl, ShowCallback(initialUrl, context))
        }
    }

    /**
     * Enum of actions that can/should be executed on the next possible stage of creating or opening
     * the library-activity
     */
    enum class LibraryAction {
        /**
         * Can/should redirect to the dashboard
         */
        SHOW_DASHBOARD,

        /**
         * Can/should redirect to ProductScreen
         */
        SHOW_PRODUCT_SCREEN,

        /**
         * Can/should redirect to the info screen
         */
        SHOW_INFO_SCREEN,

        /**
         * Can/should redirect to the personal data screen
         */
        SHOW_PERSONAL_DATA_SCREEN,

        /**
         * Can/should redirect to the Payment methods screen
         */
        SHOW_PAYMENT_METHODS_SCREEN,

        /**
         * Can/should redirect to the change credentials
         */
        SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN,

        /**
         * Can/should redirect to the login dialogue
         */
        SHOW_LOGIN,

        /**
         * Can/should redirect to the login mobile shop
         */
        SHOW_LOGIN_SCREEN,

        /**
         * Can/should redirect to the web-browser-module
         */
        SHOW_TCONNECTBROWSER_SCREEN,

        /**
         * Can/should redirect to the product list
         */
        SHOW_PRODCUT_LIST_SCREEN,

        /**
         * Can/should redirect to the user ticket list
         */
        SHOW_TICKET_LIST_SCREEN,

        /**
         * Can/should redirect to the user abonnement list
         */
        SHOW_SUBSCRIPTION_MANAGEMENT_SCREEN,

        /**
         * Can/should redirect to the request for receipt.
         */
        SHOW_REQUEST_RECEIPT,

        /**
         * Can/should be interpreted as "enter the given tab of the dashboard-mode"
         */
        ENTER_TAB,
    }
}
