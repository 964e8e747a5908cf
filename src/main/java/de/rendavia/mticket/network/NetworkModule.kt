/*
 * Builds one singleton NetworkComponent from the active backend's connection settings, a network
 * time clock, the stored customer language and the session-based auth provider, then exposes its
 * request handlers to Dagger. Each handler provider takes the component as its only input, so
 * within the singleton scope all handlers come from the same configured component. The backend
 * settings are read only when that component is first created, so the built component keeps the
 * backend that was active at that moment.
 */
package de.rendavia.mticket.network

import android.content.Context
import dagger.Module
import dagger.Provides
import de.rendavia.mobileservice.buy.BuyRequestHandler
import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler
import de.rendavia.mobileservice.component.InstantProvider
import de.rendavia.mobileservice.component.LanguageProvider
import de.rendavia.mobileservice.component.NetworkComponent
import de.rendavia.mobileservice.component.NetworkConfiguration
import de.rendavia.mobileservice.customer.accountdeletion.AccountDeletionRequestHandler
import de.rendavia.mobileservice.customer.current.CustomerCurrentRequestHandler
import de.rendavia.mobileservice.customer.datafields.CustomerDataRequestHandler
import de.rendavia.mobileservice.customer.email.EmailRequestHandler
import de.rendavia.mobileservice.customer.login.CustomerLoginRequestHandler
import de.rendavia.mobileservice.customer.passwordreset.ForgotPasswordRequestHandler
import de.rendavia.mobileservice.customer.storage.StorageRequestHandler
import de.rendavia.mobileservice.log.LogRequestHandler
import de.rendavia.mobileservice.login.LoginRequestHandler
import de.rendavia.mobileservice.manifest.ManifestRequestHandler
import de.rendavia.mobileservice.messages.MessagesRequestHandler
import de.rendavia.mobileservice.payment.PaymentRequestHandler
import de.rendavia.mobileservice.product.ProductRequestHandler
import de.rendavia.mobileservice.cyviLin.CyviLinRequestHandler
import de.rendavia.mobileservice.rawStream.RawByteRequestHandler
import de.rendavia.mobileservice.receipt.ReceiptRequestHandler
import de.rendavia.mobileservice.resource.ResourceRequestHandler
import de.rendavia.mobileservice.subsciptions.SubscriptionRequestHandler
import de.rendavia.mobileservice.sync.SyncRequestHandler
import de.rendavia.mobileservice.tconnect.TConnectRequestHandler
import de.rendavia.mobileservice.ticket.TicketRequestHandler
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefs
import de.rendavia.networktime.TimeProvider
import javax.inject.Singleton

@Module
interface NetworkModule {

    companion object {

        @Provides
        @Singleton
        fun networkComponent(
            context: Context,
            timeProvider: TimeProvider,
            authProviderImpl: AuthProviderImpl
        ): NetworkComponent {
            // getActiveBackend() is called again for each setting, so the values come from
            // whatever backend is active while this method runs.
            val host = BackendManager.getActiveBackend().host
            // If the backend has no port or get() returns null, the default is 443, e.g. a backend
            // with no port set connects on 443.
            val port = BackendManager.getActiveBackend().port?.get() ?: 443
            val userAgentConfiguration = BackendManager.getActiveBackend().getUserAgentConfiguration(context)
            val deviceIdentifier = BackendManager.getActiveBackend().getDeviceIdentifier(context)
            // A missing API key becomes an empty string instead of null.
            val apiKey = BackendManager.getActiveBackend().getAPIKey() ?: ""
            val networkConfiguration = NetworkConfiguration(host, port, userAgentConfiguration, deviceIdentifier, apiKey)
            // The lambda reads timeProvider.instant each time it is invoked, not once, so the
            // component gets the current network time on each call and not the time at which it
            // was built.
            val instantProvider = InstantProvider { timeProvider.instant }
            // The language is read from shared preferences on each call, so a changed customer
            // language applies without rebuilding the component; an unset or null preference falls
            // back to "en".
            val languageProvider = LanguageProvider { SharedPrefs.readString(context, MobileShopPrefKey.CUSTOMER_LANGUAGE, "en") ?: "en" }

            // The AuthProviderImpl is handed over as the component's AuthProvider, which links
            // session auth headers into the network layer.
            return NetworkComponent(networkConfiguration, instantProvider, languageProvider, authProviderImpl)
        }

        /**
         * The handler providers are unscoped, so Dagger calls the component getter again for each
         * injection, and all of them read from the one singleton component.
         */
        @Provides
        fun loginHandler(component: NetworkComponent) = component.getLoginHandler()

        @Provides
        fun logHandler(component: NetworkComponent) = component.getLogHandler()

        @Provides
        fun resourceHandler(component: NetworkComponent) = component.getResourceHandler()

        /**
         * Exposes the component's CyviLin handler under the name productPresetHandler.
         */
        @Provides
        fun productPresetHandler(component: NetworkComponent) = component.getCyviLinHandler()

        @Provides
        fun messageHandler(component: NetworkComponent) = component.getMessageHandler()

        @Provides
        fun paymentRequestHandler(component: NetworkComponent) = component.getPaymentHandler()

        @Provides
        fun synHandler(component: NetworkComponent) = component.getSyncHandler()

        /**
         * Exposes the component's getCustomerHandler() result under the name
         * forgotPasswordHandler.
         */
        @Provides
        fun forgotPasswordHandler(component: NetworkComponent) = component.getCustomerHandler()

        @Provides
        fun storageHandler(component: NetworkComponent) = component.getStorageHandler()

        @Provides
        fun getCustomerCurrentHandler(component: NetworkComponent) = component.getCustomerCurrentHandler()

        @Provides
        fun getEmailRequestHandler(component: NetworkComponent) = component.getEmailRequestHandler()

        @Provides
        fun getRawByteRequestHandler(component: NetworkComponent) = component.getRawByteRequestHandler()

        @Provides
        fun getTConnectRequestHandler(component: NetworkComponent) = component.getTConnectRequestHandler()

        @Provides
        fun getReceiptRequestHandler(component: NetworkComponent) = component.getReceiptRequestHandler()

        @Provides
        fun getCartPriceRequestHandler(component: NetworkComponent) = component.getCartPriceRequestHandler()

        @Provides
        fun getAccountDeletionRequestHandler(component: NetworkComponent) = component.getAccountDeletionHandler()

        @Provides
        fun getCustomerDataRequestHandler(component: NetworkComponent) = component.getCustomerDataRequestHandler()

        @Provides
        fun getSubscriptionRequestHandler(component: NetworkComponent) = component.getSubscriptionHandler()

        @Provides
        fun getProductRequestHandler(component: NetworkComponent) = component.getProductRequestHandler()

        @Provides
        fun getManifestRequestHandler(component: NetworkComponent) = component.getManifestRequestHandler()

        @Provides
        fun getTicketRequestHandler(component: NetworkComponent) = component.getTicketRequestHandler()

        @Provides
        fun getBuyRequestHandler(component: NetworkComponent) = component.getBuyRequestHandler()

        /**
         * Supplies the component's login credentials request handler, the last of the handler
         * providers taken from the shared component.
         */
        @Provides
        fun getCustomerLoginCredentialsRequestHelper(component: NetworkComponent) = component.getLoginCredentialsRequestHandler()
    }
}
