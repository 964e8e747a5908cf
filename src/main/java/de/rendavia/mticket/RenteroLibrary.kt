package de.rendavia.mticket

import android.app.Activity
import android.content.Context
import app.gson.GsonProvider
import com.google.gson.JsonPrimitive
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.product.ExternalProductReceiver
import de.rendavia.mticket.peer.invocation.InvocationEvent
import de.rendavia.mticket.peer.invocation.ProductInvocationEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.rendavia.mticket.internal.InitializationPrecondition
import de.rendavia.mticket.internal.RenteroLibraryInternal

/**
 * Static entry points for a host app; each public call runs InitializationPrecondition.guardInitialization() first and
 * logs a ProductInvocationEvent whether it succeeds or throws.
 */
abstract class RenteroLibrary {
    companion object {
        @JvmStatic
        fun isProductPurchasable(
            product: RenteRoMobileShopProductData,
            context: Context,
            callback: ProductPurchasableCallback,
        ) {
            InitializationPrecondition.guardInitialization()
            var libraryProduct: RenteroLibraryProduct? = null
            try {
                val ticketProduct = RenteroLibraryProduct(product)
                libraryProduct = ticketProduct
                // When the active backend has an external preconfiguration path, the product
                // counts as purchasable without matching and no invocation is logged; throws
                // IllegalStateException if no backend is active, which the catch below logs and
                // rethrows.
                if (BackendManager.getActiveBackend().usesWebViewExternalPreconfiguration()) {
                    callback.isProductPurchasable(true)
                    return
                }
                // Injects its matcher and dispatchers from the MainComponent of the context.
                val securityResponse = RenteroLibraryProductMatcherWrapperImpl(context)
                val cont = ProductMatchState(callback, context, ticketProduct, product)
                // Matching runs on the IO dispatcher and the callback is delivered on the main
                // dispatcher, so the callback always fires after this method has returned.
                CoroutineScope(securityResponse.coDispatchers.io).launch {
                    val match: MatchingResult = securityResponse.renteroLibraryProductMatcher.getBaseProductForMatchingProduct(ticketProduct)
                    withContext(securityResponse.coDispatchers.main) {
                        val result =
                            if (match.isExistingProduct) {
                                InvocationEvent.Result.RESULT_SUCCESS
                            } else {
                                InvocationEvent.Result.RESULT_FAIL
                            }
                        // The callback receives true only for RESULT_SUCCESS, that is only when
                        // a base product matched.
                        cont.callback.isProductPurchasable(result == InvocationEvent.Result.RESULT_SUCCESS)
                        val info = GsonProvider.contextInfo(cont.context)
                        // The event is built from the state captured in cont, not from the
                        // enclosing locals.
                        info.add("libraryProduct", GsonProvider.getGson().toJsonTree(cont.libraryProduct, RenteroLibraryProduct::class.java))
                        info.add("productData", GsonProvider.objectInfo(cont.product))
                        RenteroLibraryInternal.insertInvocation(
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
                // libraryProduct stays null when the RenteroLibraryProduct constructor itself threw, so
                // only the raw product data is logged then.
                if (libraryProduct != null) {
                    info.add("libraryProduct", GsonProvider.getGson().toJsonTree(libraryProduct, RenteroLibraryProduct::class.java))
                }
                info.add("productData", GsonProvider.objectInfo(product))
                RenteroLibraryInternal.insertInvocation(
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
            product: RenteRoMobileShopProductData,
            standaloneScreen: Boolean,
        ): Int {
            InitializationPrecondition.guardInitialization()
            var libraryProduct: RenteroLibraryProduct? = null
            try {
                val ticketProduct = RenteroLibraryProduct(product)
                libraryProduct = ticketProduct
                val intentBuilder = RenteroIntentBuilder()
                // Without the standalone flag no root action is set on the intent.
                if (standaloneScreen) {
                    intentBuilder.rootAction(LibraryAction.SHOW_PRODUCT_SCREEN)
                }
                intentBuilder.showProduct(ticketProduct)
                // The screen is started for a result with request code 8425, which the calling
                // activity receives in onActivityResult.
                activity.startActivityForResult(intentBuilder.create(activity), 8425)
                // The success event is logged only after startActivityForResult returned without
                // throwing.
                val info = GsonProvider.activityInfo(activity)
                info.add("libraryProduct", GsonProvider.getGson().toJsonTree(ticketProduct, RenteroLibraryProduct::class.java))
                info.add("productData", GsonProvider.objectInfo(product))
                info.add("standaloneScreen", JsonPrimitive(standaloneScreen))
                RenteroLibraryInternal.insertInvocation(
                    activity,
                    ProductInvocationEvent(
                        InvocationEvent.Kind.KIND_ACTIVITY,
                        "showProduct",
                        info,
                        InvocationEvent.Result.RESULT_SUCCESS,
                        null,
                    ),
                )
                // The request code lets the caller match the result in onActivityResult.
                return 8425
            } catch (e: RuntimeException) {
                val info = GsonProvider.activityInfo(activity)
                if (libraryProduct != null) {
                    info.add("libraryProduct", GsonProvider.getGson().toJsonTree(libraryProduct, RenteroLibraryProduct::class.java))
                }
                info.add("productData", GsonProvider.objectInfo(product))
                info.add("standaloneScreen", JsonPrimitive(standaloneScreen))
                RenteroLibraryInternal.insertInvocation(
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
            InitializationPrecondition.guardInitialization()
            // initialUrl is passed as the purchase id for the ticket lookup, which opens the ticket.
            RenteroLibraryInternal.showTicket(context, initialUrl)
        }

        // The other entry points hand over to RenteroLibraryInternal, which guards initialization
        // and logs the invocation itself.

        @JvmStatic
        fun init(appContext: Context) = RenteroLibraryInternal.init(appContext)

        @JvmStatic
        fun setBackend(context: Context, backendKey: String) = RenteroLibraryInternal.setBackend(context, backendKey)

        @JvmStatic
        fun updateBackend(context: Context, backendKey: String, clientName: String, apiKey: String) =
            RenteroLibraryInternal.updateBackend(context, backendKey, clientName, apiKey)

        @JvmStatic
        fun addPurchaseEventListener(listener: RenteroLibraryPurchaseEventListener): Boolean =
            RenteroLibraryInternal.addPurchaseEventListener(listener)

        @JvmStatic
        fun addLoginEventListener(listener: RenteroLibraryLoginEventListener): Boolean =
            RenteroLibraryInternal.addLoginEventListener(listener)

        @JvmStatic
        fun addExternalProductReceiver(newReceiver: ExternalProductReceiver): Boolean =
            RenteroLibraryInternal.addExternalProductReceiver(newReceiver)

        @JvmStatic
        fun getTickets(context: Context, getTicketsCallback: GetTicketsCallback) =
            RenteroLibraryInternal.getTickets(context, getTicketsCallback)

        @JvmStatic
        fun showTicket(context: Context, ticketId: String) = RenteroLibraryInternal.showTicket(context, ticketId)

        @JvmStatic
        fun isProductPurchasable(
            productData: RenteRoMobileShopSimpleProductData,
            context: Context,
            callback: ProductPurchasableCallback,
        ) = RenteroLibraryInternal.isProductPurchasable(productData, context, callback)

        @JvmStatic
        fun showProduct(activity: Activity, productPreset: RenteRoMobileShopSimpleProductData, standaloneScreen: Boolean): Int =
            RenteroLibraryInternal.showProduct(activity, productPreset, standaloneScreen)

        @JvmStatic
        fun showLoginScreen(activity: Activity, isToplevelActivity: Boolean): Int =
            RenteroLibraryInternal.showLoginScreen(activity, isToplevelActivity)

        @JvmStatic
        fun showInfoScreen(activity: Activity, standaloneScreen: Boolean): Int =
            RenteroLibraryInternal.showInfoScreen(activity, standaloneScreen)

        @JvmStatic
        fun showSeasonTicketManagementScreen(activity: Activity, standaloneScreen: Boolean): Int =
            RenteroLibraryInternal.showSeasonTicketManagementScreen(activity, standaloneScreen)

        @JvmStatic
        fun getUsername(context: Context): String? = RenteroLibraryInternal.getUsername(context)

        @JvmStatic
        fun isUserLoggedIn(context: Context): Boolean = RenteroLibraryInternal.isUserLoggedIn(context)

        @JvmStatic
        fun logoutCurrentUser(context: Context, logoutCallback: LogoutCallback) =
            RenteroLibraryInternal.logoutCurrentUser(context, logoutCallback)

        @JvmStatic
        fun setNavigationDrawerHandler(handler: RenteroLibraryNavigationDrawerHandler) =
            RenteroLibraryInternal.setNavigationDrawerHandler(handler)

        @JvmStatic
        fun setTabBarHandler(handler: RenteroLibraryTabBarHandler) = RenteroLibraryInternal.setTabBarHandler(handler)

        /**
         * Syncs the manifest without a complete refresh.
         */
        @JvmStatic
        fun syncManifest(context: Context, silent: Boolean): Boolean =
            RenteroLibraryInternal.syncManifest(context, silent, false)

        /**
         * Syncs the tickets without a complete refresh.
         */
        @JvmStatic
        fun syncTickets(context: Context, silent: Boolean, downloadTicketTemplates: Boolean): Boolean =
            RenteroLibraryInternal.syncTickets(context, silent, downloadTicketTemplates, false)
    }

    /**
     * State captured for the match coroutine: the callback, context, library product and the
     * product data it was built from.
     */
    private class ProductMatchState(
        val callback: ProductPurchasableCallback,
        val context: Context,
        val libraryProduct: RenteroLibraryProduct,
        val product: RenteRoMobileShopProductData,
    )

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
