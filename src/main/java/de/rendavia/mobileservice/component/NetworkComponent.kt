/*
 * Each getter builds a new handler on every call and holds no state of its own; only the shared
 * client and, for messages, products and manifest, one StaticRequestHandler are passed in. The
 * four constructor arguments reach the handlers only through the client, apart from
 * languageProvider, which StaticRequestHandler also gets. The client and the static handler share
 * one Json instance.
 */
package de.rendavia.mobileservice.component

import de.rendavia.mobileservice.buy.BuyRequestHandler
import de.rendavia.mobileservice.buy.BuyRequestHandlerImpl
import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler
import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandlerImpl
import de.rendavia.mobileservice.core.AuthProvider
import de.rendavia.mobileservice.core.MobileServiceKtorClient
import de.rendavia.mobileservice.core.staticrequest.StaticRequestHandler
import de.rendavia.mobileservice.customer.accountdeletion.AccountDeletionRequestHandler
import de.rendavia.mobileservice.customer.accountdeletion.AccountDeletionRequestHandlerImpl
import de.rendavia.mobileservice.customer.current.CustomerCurrentRequestHandler
import de.rendavia.mobileservice.customer.current.CustomerCurrentRequestHandlerImpl
import de.rendavia.mobileservice.customer.datafields.CustomerDataRequestHandler
import de.rendavia.mobileservice.customer.datafields.CustomerDataRequestHandlerImpl
import de.rendavia.mobileservice.customer.email.EmailRequestHandler
import de.rendavia.mobileservice.customer.email.EmailRequestHandlerImpl
import de.rendavia.mobileservice.customer.login.CustomerLoginRequestHandler
import de.rendavia.mobileservice.customer.login.CustomerLoginRequestHandlerImpl
import de.rendavia.mobileservice.customer.passwordreset.ForgotPasswordRequestHandler
import de.rendavia.mobileservice.customer.passwordreset.ForgotPasswordRequestHandlerImpl
import de.rendavia.mobileservice.customer.storage.StorageRequestHandler
import de.rendavia.mobileservice.customer.storage.StorageRequestHandlerImpl
import de.rendavia.mobileservice.cyviLin.CyviLinRequestHandler
import de.rendavia.mobileservice.cyviLin.CyviLinRequestHandlerImpl
import de.rendavia.mobileservice.log.LogRequestHandler
import de.rendavia.mobileservice.log.LogRequestHandlerImpl
import de.rendavia.mobileservice.login.LoginRequestHandler
import de.rendavia.mobileservice.login.LoginRequestHandlerImpl
import de.rendavia.mobileservice.manifest.ManifestRequestHandler
import de.rendavia.mobileservice.manifest.ManifestRequestHandlerImpl
import de.rendavia.mobileservice.messages.MessagesRequestHandler
import de.rendavia.mobileservice.messages.MessagesRequestHandlerImpl
import de.rendavia.mobileservice.payment.PaymentRequestHandler
import de.rendavia.mobileservice.payment.PaymentRequestHandlerImpl
import de.rendavia.mobileservice.product.ProductRequestHandler
import de.rendavia.mobileservice.product.ProductRequestHandlerImpl
import de.rendavia.mobileservice.rawStream.RawByteRequestHandler
import de.rendavia.mobileservice.rawStream.RawByteRequestHandlerImpl
import de.rendavia.mobileservice.receipt.ReceiptRequestHandler
import de.rendavia.mobileservice.receipt.ReceiptRequestHandlerImpl
import de.rendavia.mobileservice.resource.ResourceRequestHandler
import de.rendavia.mobileservice.resource.ResourceRequestHandlerImpl
import de.rendavia.mobileservice.subsciptions.SubscriptionRequestHandler
import de.rendavia.mobileservice.subsciptions.SubscriptionRequestHandlerImpl
import de.rendavia.mobileservice.sync.SyncRequestHandler
import de.rendavia.mobileservice.sync.SyncRequestHandlerImpl
import de.rendavia.mobileservice.tconnect.TConnectRequestHandler
import de.rendavia.mobileservice.tconnect.TConnectRequestHandlerImpl
import de.rendavia.mobileservice.ticket.TicketRequestHandler
import de.rendavia.mobileservice.ticket.TicketRequestHandlerImpl

import kotlinx.serialization.json.Json

/**
 * Entry point of the mobile service module: one shared [MobileServiceKtorClient] and a request
 * handler for each service, all built on that client. [recreate] swaps the client's configuration,
 * and every handler already handed out sees the new setup through the shared client.
 */
public class NetworkComponent(
    configuration: NetworkConfiguration,
    instantProvider: InstantProvider,
    languageProvider: LanguageProvider,
    authProvider: AuthProvider,
) {

    /**
     * Response fields that a DTO does not declare are skipped rather than failing decoding. This
     * instance must be declared above client, because property initializers run in order and the
     * client's constructor receives it.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }

    /**
     * Built once for each component. Every handler from the getters below shares this instance.
     */
    private val client: MobileServiceKtorClient =
        MobileServiceKtorClient(configuration, instantProvider, languageProvider, authProvider, json)

    /**
     * The lambdas read the client's configuration and HTTP client on each call instead of
     * capturing them at construction. After recreate, this handler therefore uses whatever the
     * client holds at that moment.
     */
    private val staticRequestHandler: StaticRequestHandler =
        StaticRequestHandler({ client.configuration }, { client.client }, languageProvider, json)

    /**
     * Only the client's setup changes here. No handler is rebuilt, and this class keeps no copy of
     * the configuration.
     */
    public fun recreate(configuration: NetworkConfiguration) {
        client.recreate(configuration)
    }

    /**
     * Two calls give two separate handler objects, both working through the same client.
     */
    public fun getLoginHandler(): LoginRequestHandler = LoginRequestHandlerImpl(client)

    public fun getLogHandler(): LogRequestHandler = LogRequestHandlerImpl(client)

    public fun getResourceHandler(): ResourceRequestHandler = ResourceRequestHandlerImpl(client)

    public fun getCyviLinHandler(): CyviLinRequestHandler = CyviLinRequestHandlerImpl(client)

    /**
     * This handler receives the shared static request handler in addition to the client.
     */
    public fun getMessageHandler(): MessagesRequestHandler = MessagesRequestHandlerImpl(client, staticRequestHandler)

    public fun getPaymentHandler(): PaymentRequestHandler = PaymentRequestHandlerImpl(client)

    public fun getSyncHandler(): SyncRequestHandler = SyncRequestHandlerImpl(client)

    /**
     * Returns the ForgotPasswordRequestHandler type under this getter's name.
     */
    public fun getCustomerHandler(): ForgotPasswordRequestHandler = ForgotPasswordRequestHandlerImpl(client)

    public fun getStorageHandler(): StorageRequestHandler = StorageRequestHandlerImpl(client)

    public fun getCustomerCurrentHandler(): CustomerCurrentRequestHandler = CustomerCurrentRequestHandlerImpl(client)

    public fun getEmailRequestHandler(): EmailRequestHandler = EmailRequestHandlerImpl(client)

    public fun getRawByteRequestHandler(): RawByteRequestHandler = RawByteRequestHandlerImpl(client)

    public fun getTConnectRequestHandler(): TConnectRequestHandler = TConnectRequestHandlerImpl(client)

    public fun getReceiptRequestHandler(): ReceiptRequestHandler = ReceiptRequestHandlerImpl(client)

    public fun getCartPriceRequestHandler(): CartPriceRequestHandler = CartPriceRequestHandlerImpl(client)

    public fun getAccountDeletionHandler(): AccountDeletionRequestHandler = AccountDeletionRequestHandlerImpl(client)

    public fun getCustomerDataRequestHandler(): CustomerDataRequestHandler = CustomerDataRequestHandlerImpl(client)

    public fun getSubscriptionHandler(): SubscriptionRequestHandler = SubscriptionRequestHandlerImpl(client)

    /**
     * Like the message handler, this one also gets the static request handler.
     */
    public fun getProductRequestHandler(): ProductRequestHandler = ProductRequestHandlerImpl(client, staticRequestHandler)

    /**
     * This is the third and last getter that is given the static request handler.
     */
    public fun getManifestRequestHandler(): ManifestRequestHandler = ManifestRequestHandlerImpl(client, staticRequestHandler)

    public fun getTicketRequestHandler(): TicketRequestHandler = TicketRequestHandlerImpl(client)

    public fun getBuyRequestHandler(): BuyRequestHandler = BuyRequestHandlerImpl(client)

    /**
     * Built on the shared client alone, like the other handlers without the static request
     * handler.
     */
    public fun getLoginCredentialsRequestHandler(): CustomerLoginRequestHandler = CustomerLoginRequestHandlerImpl(client)
}
