package de.rendavia.mticket

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.rendavia.mticket.exception.TicketNotFoundException
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId
import de.rendavia.mticket.internal.RenteroLibraryInternal

/**
 * Static entry points for a host app; each one hands over to RenteroLibraryInternal.
 */
abstract class RenteroLibrary {
    companion object {
        @JvmStatic
        fun init(context: Context) = RenteroLibraryInternal.init(context)

        @JvmStatic
        fun setBackend(context: Context, backendKey: String) = RenteroLibraryInternal.setBackend(context, backendKey)

        @JvmStatic
        fun updateBackend(context: Context, backendKey: String, clientName: String, apiKey: String) =
            RenteroLibraryInternal.updateBackend(context, backendKey, clientName, apiKey)

        @JvmStatic
        fun getBackendSelectionDialog(context: Context, displayCheckbox: Boolean): AlertDialog =
            RenteroLibraryInternal.getBackendSelectionDialog(context, displayCheckbox)

        @JvmStatic
        fun addPurchaseEventListener(listener: RenteroLibraryPurchaseEventListener): Boolean =
            RenteroLibraryInternal.addPurchaseEventListener(listener)

        @JvmStatic
        fun removePurchaseEventListener(listener: RenteroLibraryPurchaseEventListener): Boolean =
            RenteroLibraryInternal.removePurchaseEventListener(listener)

        @JvmStatic
        fun addLoginEventListener(listener: RenteroLibraryLoginEventListener): Boolean =
            RenteroLibraryInternal.addLoginEventListener(listener)

        @JvmStatic
        fun removeLoginEventListener(listener: RenteroLibraryLoginEventListener): Boolean =
            RenteroLibraryInternal.removeLoginEventListener(listener)

        @JvmStatic
        fun addTicketDownloadEventListener(listener: RenteroLibraryTicketDownloadEventListener): Boolean =
            RenteroLibraryInternal.addTicketDownloadEventListener(listener)

        @JvmStatic
        fun removeTicketDownloadEventListener(listener: RenteroLibraryTicketDownloadEventListener): Boolean =
            RenteroLibraryInternal.removeTicketDownloadEventListener(listener)

        @JvmStatic
        fun syncManifest(context: Context, silent: Boolean): Boolean =
            RenteroLibraryInternal.syncManifest(context, silent, false)

        @JvmStatic
        fun syncTickets(context: Context, silent: Boolean, downloadTicketTemplates: Boolean): Boolean =
            RenteroLibraryInternal.syncTickets(context, silent, downloadTicketTemplates, false)

        @JvmStatic
        fun downloadTicketTemplates(context: Context): Boolean = RenteroLibraryInternal.downloadTicketTemplates(context)

        @JvmStatic
        fun getTickets(context: Context, callback: GetTicketsCallback) = RenteroLibraryInternal.getTickets(context, callback)

        @JvmStatic
        @Throws(TicketNotFoundException::class)
        fun showTicket(context: Context, ticketId: String) = RenteroLibraryInternal.showTicket(context, ticketId)

        @JvmStatic
        fun isProductPurchasable(product: RenteRoMobileShopProductData, context: Context, callback: ProductPurchasableCallback) =
            RenteroLibraryInternal.isProductPurchasable(product, context, callback)

        @JvmStatic
        fun isProductPurchasable(product: RenteRoMobileShopSimpleProductData, context: Context, callback: ProductPurchasableCallback) =
            RenteroLibraryInternal.isProductPurchasable(product, context, callback)

        @JvmStatic
        fun showProduct(activity: Activity, product: RenteRoMobileShopProductData, standaloneScreen: Boolean): Int =
            RenteroLibraryInternal.showProduct(activity, product, standaloneScreen)

        @JvmStatic
        fun showProduct(activity: Activity, product: RenteRoMobileShopSimpleProductData, standaloneScreen: Boolean): Int =
            RenteroLibraryInternal.showProduct(activity, product, standaloneScreen)

        @JvmStatic
        fun showProduct(activity: Activity, relationData: RenteRoMobileShopRelationData, standaloneScreen: Boolean): Int =
            RenteroLibraryInternal.showProduct(activity, relationData, standaloneScreen)

        @JvmStatic
        fun showLoginScreen(activity: Activity, isToplevelActivity: Boolean): Int =
            RenteroLibraryInternal.showLoginScreen(activity, isToplevelActivity)

        @JvmStatic
        fun showInfoScreen(activity: Activity, standaloneScreen: Boolean): Int =
            RenteroLibraryInternal.showInfoScreen(activity, standaloneScreen)

        @JvmStatic
        fun showTicketListScreen(activity: Activity, standaloneScreen: Boolean): Int =
            RenteroLibraryInternal.showTicketListScreen(activity, standaloneScreen)

        @JvmStatic
        fun showTicketListScreen(activity: Activity, tab: TicketListTabId): Int =
            RenteroLibraryInternal.showTicketListScreen(activity, tab)

        @JvmStatic
        fun showSeasonTicketManagementScreen(activity: Activity, standaloneScreen: Boolean): Int =
            RenteroLibraryInternal.showSeasonTicketManagementScreen(activity, standaloneScreen)

        @JvmStatic
        fun isUserLoggedIn(context: Context): Boolean = RenteroLibraryInternal.isUserLoggedIn(context)

        @JvmStatic
        fun getUsername(context: Context): String? = RenteroLibraryInternal.getUsername(context)

        @JvmStatic
        fun logoutCurrentUser(context: Context, logoutCallback: LogoutCallback) =
            RenteroLibraryInternal.logoutCurrentUser(context, logoutCallback)

        @JvmStatic
        fun setNavigationDrawerHandler(handler: RenteroLibraryNavigationDrawerHandler) =
            RenteroLibraryInternal.setNavigationDrawerHandler(handler)

        @JvmStatic
        fun getNavigationDrawerHandler(): RenteroLibraryNavigationDrawerHandler? = RenteroLibraryInternal.getNavigationDrawerHandler()

        @JvmStatic
        fun setTabBarHandler(handler: RenteroLibraryTabBarHandler) = RenteroLibraryInternal.setTabBarHandler(handler)

        @JvmStatic
        fun getTabBarHandler(): RenteroLibraryTabBarHandler? = RenteroLibraryInternal.getTabBarHandler()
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
