/*
 * Builds one mobile-service client from the network configuration and the callback adapters, and
 * hands that client to every request handler it creates. A second helper, ConfigFunctions, gets
 * references to the client's getConfiguration and getClient plus the same Lazy JSON object. Only
 * the manifest, catalog and product handlers also receive that helper. Each create method returns
 * a new handler on every call, and all handlers share the one client object. updateConfiguration
 * passes new settings to that same object, which every handler already holds.
 */
package net.torranor;

import auth.MobileServiceKtorClient;

import app.cookie.LocationCallbackAdapter;
import app.cookie.MobileShopSessionHelper;
import app.cookie.ValueEventAdapter;

import app.functions.ConfigFunctions;

import lazy.Lazies;
import lazy.Lazy;

import account.deletion.AccountDeletionRequestHandlerImpl;
import app.buy.BuyRequestHandlerImpl;
import app.cartprice.CartPriceRequestHandlerImpl;
import app.customerdata2.CustomerDataRequestHandlerImpl;
import app.subscription3.SubscriptionRequestHandlerImpl;
import app.sync.SyncRequestHandlerImpl;
import app.ticket2.TicketRequestHandlerImpl;
import customer.login.CustomerLoginRequestHandler;
import manifest.ManifestRequestHandlerImpl;
import mobileservice.login.LoginRequestHandlerImpl;
import passwordreset.ForgotPasswordRequestHandlerImpl;
import product.ProductRequestHandlerImpl;
import resource.handler.ResourceRequestHandler;
import storage.request.StorageRequestHandlerImpl;
import tconnect.TConnectRequestHandlerImpl;
import requests.RequestHandler;
import profile.ProfileRequestHandler;
import catalog.CatalogRequestHandler;
import checkout.CheckoutRequestHandler;
import support.SupportRequestHandler;
import loyalty.LoyaltyRequestHandler;

public final class NetworkComponent {
    /**
     * The single client shared by every handler; the field is final, so a configuration change
     * goes through its recreate method rather than a new client.
     */
    private final MobileServiceKtorClient component;
    /**
     * Holds references naming the client's getConfiguration and getClient rather than the values
     * those return.
     */
    private final ConfigFunctions sessionHolder;

    public NetworkComponent(NetworkConfiguration networkConfiguration, LocationCallbackAdapter locationCallbackAdapter, ValueEventAdapter valueEventAdapter, MobileShopSessionHelper mobileShopSessionHelper) {
        // Passed to both the client and ConfigFunctions, so the two share one Lazy object.
        Lazy json = Lazies.lazy(new ConfigLambda(0));
        this.component = new MobileServiceKtorClient(networkConfiguration, locationCallbackAdapter, valueEventAdapter, mobileShopSessionHelper, json);
        // The client must exist before this line, since both references bind to this.component;
        // the string arguments name each getter and its signature.
        this.sessionHolder = new ConfigFunctions(new ConfigurationReference(0, this.component, MobileServiceKtorClient.class, "getConfiguration", "getConfiguration()Lde/rendavia/mobileservice/component/NetworkConfiguration;", 0), new ClientReference(0, this.component, MobileServiceKtorClient.class, "getClient", "getClient()Lio/ktor/client/HttpClient;", 0), valueEventAdapter, json);
    }

    /**
     * This and every create method below build a new handler on each call; nothing is cached.
     */
    public final AccountDeletionRequestHandlerImpl createAccountDeletionRequestHandler() {
        return new AccountDeletionRequestHandlerImpl(this.component);
    }

    public final BuyRequestHandlerImpl createBuyRequestHandler() {
        return new BuyRequestHandlerImpl(this.component);
    }

    public final CartPriceRequestHandlerImpl createCartPriceRequestHandler() {
        return new CartPriceRequestHandlerImpl(this.component);
    }

    public final CustomerDataRequestHandlerImpl createCustomerDataRequestHandler() {
        return new CustomerDataRequestHandlerImpl(this.component);
    }

    public final ForgotPasswordRequestHandlerImpl createForgotPasswordRequestHandler() {
        return new ForgotPasswordRequestHandlerImpl(this.component);
    }

    public final RequestHandler createRequestHandler() {
        return new RequestHandler(this.component);
    }

    public final ProfileRequestHandler createProfileRequestHandler() {
        return new ProfileRequestHandler(this.component);
    }

    public final CustomerLoginRequestHandler createCustomerLoginRequestHandler() {
        return new CustomerLoginRequestHandler(this.component);
    }

    public final LoginRequestHandlerImpl createLoginRequestHandler() {
        return new LoginRequestHandlerImpl(this.component);
    }

    /**
     * The manifest, catalog and product handlers are the only ones also given the ConfigFunctions
     * helper.
     */
    public final ManifestRequestHandlerImpl createManifestRequestHandler() {
        return new ManifestRequestHandlerImpl(this.component, this.sessionHolder);
    }

    public final CatalogRequestHandler createCatalogRequestHandler() {
        return new CatalogRequestHandler(this.component, this.sessionHolder);
    }

    public final CheckoutRequestHandler createCheckoutRequestHandler() {
        return new CheckoutRequestHandler(this.component);
    }

    public final SupportRequestHandler createSupportRequestHandler() {
        return new SupportRequestHandler(this.component);
    }

    public final ProductRequestHandlerImpl createProductRequestHandler() {
        return new ProductRequestHandlerImpl(this.component, this.sessionHolder);
    }

    public final LoyaltyRequestHandler createLoyaltyRequestHandler() {
        return new LoyaltyRequestHandler(this.component);
    }

    public final ResourceRequestHandler createResourceRequestHandler() {
        return new ResourceRequestHandler(this.component);
    }

    public final StorageRequestHandlerImpl createStorageRequestHandler() {
        return new StorageRequestHandlerImpl(this.component);
    }

    public final SubscriptionRequestHandlerImpl createSubscriptionRequestHandler() {
        return new SubscriptionRequestHandlerImpl(this.component);
    }

    public final SyncRequestHandlerImpl createSyncRequestHandler() {
        return new SyncRequestHandlerImpl(this.component);
    }

    public final TConnectRequestHandlerImpl createTConnectRequestHandler() {
        return new TConnectRequestHandlerImpl(this.component);
    }

    public final TicketRequestHandlerImpl createTicketRequestHandler() {
        return new TicketRequestHandlerImpl(this.component);
    }

    /**
     * Changes the settings of the existing client in place; handlers made earlier keep their
     * reference to this same client object.
     */
    public final void updateConfiguration(NetworkConfiguration networkConfiguration) {
        this.component.recreate(networkConfiguration);
    }
}
