package de.rendavia.mticket.backend.structure;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import de.rendavia.mobileservice.component.UserAgentConfiguration;
import de.rendavia.mticket.RenteroLibraryProduct;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.crypto.HashAlgorithms;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.googlepay.GooglePayAccessor;
import de.rendavia.mticket.helper.DeviceId;
import de.rendavia.mticket.helper.Helper;
import auth2.LoginResponse;
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider;
import de.rendavia.mticket.melridex.MelridexAccessor;
import de.rendavia.mticket.secureticketing.SecureTicketingAccessor;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one backend's configuration: host, route, port, API version, feature licenses and option
 * values. Every hasFeature method reads the licenses list directly, so it must be set before any
 * of them is called, or they throw a NullPointerException.
 */
@SuppressWarnings("WeakerAccess")
public class Backend {
    private static final String TAG = "Backend";

    /**
     * Webservice string values.
     * <p>
     * They help to keep path, protocol, ... consistent.
     */
    private final String webservice_protocol = "https";
    private final String webservice_path_manifest = "manifest";
    private final String webservice_path_product = "product";
    /**
     * Carries its query string inside the path, so getUrl appends it after the route unchanged,
     * e.g. "/index.php/mobileService/product?storable=true".
     */
    private final String webservice_path_product_storable = webservice_path_product + "?storable=true";
    private final String webservice_path_messages = "messages";
    private final String webservice_path_login = "login";
    private final String webservice_path_logout = "logout";
    private final String webservice_path_claimTicket = "claimTicket";
    private final String webservice_path_external_entitlement = "customer/external_entitlement/link";
    private final String webservice_external_entitlement_fields = "customer/external_entitlement/fields";
    private final String webservice_key_authorization = "authorization";
    private final String webservice_path_customer_storages = "customer/storages";
    private final String webservice_path_customer_data = "customer/current";


    private String androidOnly;
    private String iosOnly;
    private String vuIdentifier;
    private String vuFullName;
    private String identifier;
    private String displayName;
    private String backendType;
    private String timezone;
    private String brilaVoUrl;
    private String clientName;
    private String applicationKey;
    private String optionExtraWebviewRegistrationUrl;
    private String optionExtraWebviewRegistrationDoneUrl;
    private String optionExtraWebviewForgotPasswordUrl;
    private String optionExtraWebviewForgotPasswordDoneUrl;
    private String optionExtraWebviewRegistrationKeyUsername = "username";

    private String serviceOptionsFilename;
    private String infoOptionsFilename;
    private String ticketUserFilename = "eos_ms_rentero_ticketuser_fields";
    /**
     * Milliseconds: 10 * 1000 = 10000.
     */
    private long delayForPurchaseRetry = 10 * 1000L; // 10 seconds
    /**
     * Milliseconds: 24 * 60 * 60 * 1000 = 86400000, one day.
     */
    private long cartDeleteOffset = 24 * 60 * 60 * 1000L; // 1 day
    private String optionExtraTrackerEventPrefix = "RenteRoMobileShop.";
    private int melridexID;

    /**
     * RENTERO Connect values
     */
    private String eosConnectClientId;

    //XiXo values
    private String xixoTenant;
    private String xixoEnvironment;

    private List<String> licenses;

    /**
     * When null or empty, getHost falls back to backendHost.
     */
    private String overriddenHost = null;
    /**
     * When null, URLs are built without a port, so the protocol's default port is used.
     */
    private Port mPort = null;
    private String mobileServiceAPIVersion;
    private String backendHost;

    /**
     * Ends with "/" because getUrl appends the service path directly with no separator. A route
     * set through setRoute needs the same trailing slash.
     */
    private String backendRoute = "/index.php/mobileService/";
    /**
     * When null or empty, getRoute falls back to backendRoute.
     */
    private String overriddenRoute = null;
    /**
     * getStaticUrl appends the language and a "/" directly, so this route must end with "/".
     */
    private String backendStaticRoute = "/uploads/mobile/";
    private String appTheme;

    private boolean backendIsDefault;
    private String backendPosition;

    private String optionExtraMatomoUrl;
    private String optionExtraMatomoSiteId;
    private String optionExtraMatomoDispatchInterval;
    private String optionExtraMatomoEventPrefix;

    private String bottomNavigationLayoutFile;
    private String optionExternalProductServiceFallback = "hafas";

    private String statusBarFile = "eos_ms_rentero_status_bar_bg";
    private String statusBarFileDark = "eos_ms_rentero_status_bar_bg";
    private String optionExtraWebViewProductListPath;
    private String optionExtraWebViewExternalPreconfigurationPath;
    private String optionExtraWebViewPurchaseSuccessPath;
    private String optionExtraWebViewPurchaseCancelPath;
    private String optionExtraWebViewLoginSuccessPath;

    /**
     * Returns host for backend.
     *
     * @return backend host
     */
    public String getHost() {
        // An override wins only when it is non-empty. An empty string set through setHost
        // therefore restores backendHost.
        if (overriddenHost != null && !TextUtils.isEmpty(overriddenHost)) {
            return overriddenHost;
        } else {
            return backendHost;
        }
    }

    /**
     * Returns client name (e.g. RenteRoMS)
     *
     * @return client name
     * @deprecated Use getClientName instead
     */
    @Deprecated
    public String getAppName() {
        return getClientName();
    }

    /**
     * Returns app version
     *
     * @return app version
     */
    public String getAppVersion(Context context) {
        return Helper.getMobileShopVersionName(context);
    }


    /**
     * Set Mobileservice API version,
     * Mobileservice API version needs to have a format of "20%2d.%2d" to be valid
     * e.g. 2017.09
     *
     * @param MobileServiceAPIVersion the version name
     * @throws InvalidVersionNameException if the format is not valid
     */
    public void setMobileServiceAPIVersion(String MobileServiceAPIVersion) throws InvalidVersionNameException {
        //Check version name for correct form
        Pattern pattern = Pattern.compile("(20)[21][1290]\\.[01][123456789]");
        // Only the match uses the trimmed text. The value stored below is the argument exactly as
        // given.
        Matcher matcher = pattern.matcher(MobileServiceAPIVersion.trim());

        if (!matcher.matches()) {
            throw new InvalidVersionNameException();
        } else {
            mobileServiceAPIVersion = MobileServiceAPIVersion;
        }
    }

    /**
     * Should the registration be done via webview
     *
     * @return true if so
     */
    public boolean usesWebviewRegistration() {
        return this.getWebviewRegistrationUrl() != null;
    }

    /**
     * Should the forgot password procedure be done via webview
     *
     * @return true if so
     */
    public boolean usesWebviewForgotPassword() {
        return this.getWebviewForgotPasswordUrl() != null;
    }

    /**
     * Get the timezone of this backend // backend location
     * Fall back to Europe/Berlin, if not set
     *
     * @return time zone of the backend
     */
    public TimeZone getTimeZone() {
        // A null or empty timezone falls back to Europe/Berlin. TimeZone.getTimeZone returns GMT
        // for an ID it does not recognise, rather than failing.
        if (timezone != null && !TextUtils.isEmpty(timezone)) {
            return TimeZone.getTimeZone(timezone);
        } else {
            return TimeZone.getTimeZone("Europe/Berlin");
        }
    }

    /**
     * Decide if crashes shall be reported to error reporting tool
     *
     * @return true if so
     */
    public boolean shouldReportCrash() {
        return licenses.contains("mobileShop.ReportCrashToGraylog");
    }


    /**
     * Get the matomo site id of this backend
     *
     * @return matomo site id
     */
    public int getMatomoSiteId() {
        // Throws NumberFormatException when the site id option is null or not an integer, so call
        // it only when tracking is configured.
        return Integer.parseInt(optionExtraMatomoSiteId);
    }

    /**
     * Get the matomo disptach interval of this backend
     *
     * @return matomo dispatch interval
     */
    public long getMatomoDispatchInterval() {
        // Throws NumberFormatException when the interval option is null or not a whole number.
        return Long.parseLong(optionExtraMatomoDispatchInterval);
    }

    /**
     * Returns route for backend.
     *
     * @return backend route
     */
    public String getRoute() {
        if (overriddenRoute != null && !TextUtils.isEmpty(overriddenRoute)) {
            return overriddenRoute;
        } else {
            return backendRoute;
        }
    }

    /**
     * Sets position for backend.
     */
    public void setPosition(int pos) {
        // The position is stored as a decimal string, e.g. 3 becomes "3", and getPosition parses
        // it back.
        this.backendPosition = Integer.toString(pos);
    }

    /**
     * Returns the position of the backend.
     *
     * @return backend position
     */
    public int getPosition() {
        // Throws NumberFormatException if the position was never set and the field is still null.
        return Integer.parseInt(backendPosition);
    }

    /**
     * Ticket zones should be sorted
     *
     * @return true if ticket zones should be sorted
     */
    public boolean hasFeatureSortTicketZones() {
        return this.licenses.contains("mobileShop.SortTicketZones");
    }

    /**
     * Keep duplicate zones within the ProductData object
     *
     * @return true if duplicate tariff zones should be kept
     */
    public boolean hasFeatureKeepDuplicateTarifZones() {
        return this.licenses.contains("mobileShop.KeepDuplicateTarifZones");
    }


    /**
     * the client supports favourites
     *
     * @return true if the client supports favourites
     */
    public boolean hasFeatureFavorites() {
        return this.licenses.contains("mobileShop.ProductFavourites");
    }

    /**
     * the client supports StayLoggedIn
     *
     * @return true if the client supports StayLoggedIn
     */
    @Deprecated
    public boolean hasFeatureStayLoggedIn() {
        return this.licenses.contains("mobileShop.StayLoggedIn");
    }

    /**
     * the client supports and the user has paymentManager to manage his payment methods.
     *
     * @return true if the client has the license
     */
    public boolean hasFeaturePaymentManager() {
        return this.licenses.contains("mobileShop.PaymentManager");
    }

    /**
     * the client supports a CustomerDataMask with send and fetch Customer data
     *
     * @return true if the client supports CustomerData
     */
    public boolean hasFeatureCustomerData() {
        return this.licenses.contains("mobileShop.CustomerData");
    }

    /**
     * the client supports username and password change.
     *
     * @return true if the client supports password change
     */
    public boolean hasFeatureChangeCredentials() {
        return this.licenses.contains("mobileShop.LoginData");
    }

    public boolean hasFeatureForgotPassword() {
        return this.licenses.contains("mobileShop.RestorePassword");
    }

    /**
     * the client supports the webservice and interface for requesting and displaying available credit to a customer
     *
     * @return true if the client supports CustomerCredit
     */
    public boolean hasFeatureCustomerCredit() {
        return this.licenses.contains("mobileShop.Credit");
    }


    /**
     * the client supports the ticketnotifications
     *
     * @return true if the client supports TicketNotifications
     */
    public boolean hasFeatureTicketNotifications() {
        return this.licenses.contains("mobileShop.TicketNotifications");
    }

    /**
     * unregistered purchase is supported
     *
     * @return true if the client supports AnonymousPurchase
     */
    public boolean hasFeatureAnonymousPurchase() {
        return this.licenses.contains("mobileShop.GuestCheckout");
    }

    /**
     * nearby station search is supported
     *
     * @return true if the client supports nearby station search
     */
    public boolean hasFeatureGeolocationStation() {
        return this.licenses.contains("mobileShop.StationLocator");
    }


    /**
     * individual product range is supported
     *
     * @return true if the client supports an individual product range
     */
    public boolean hasFeatureMajorCustomer() {
        return this.licenses.contains("mobileShop.IndividualProductRange");
    }

    /**
     * a default payment method can be set
     *
     * @return true if the client supports DefaultPaymentSettable
     */
    public boolean hasFeatureDefaultPaymentMethodSettable() {
        return this.licenses.contains("mobileShop.DefaultPaymentSettable");
    }

    /**
     * beacon inspection is supported
     *
     * @return true if the client supports BeaconTicketInspection
     */
    public boolean hasFeatureBeaconTicketInspection() {
        return this.licenses.contains("mobileShop.BeaconTicketInspection");
    }

    /**
     * the client shows the cart views and enables adding multiple tickets
     *
     * @return true if the client supports ShoppingCart
     */
    public boolean hasFeatureShoppingCart() {
        return this.licenses.contains("mobileShop.MultipleCartProducts");
    }

    /**
     * the client shows the quickbuy buttons
     *
     * @return true if the client supports QuickBuy
     */
    public boolean hasFeatureQuickBuy() {
        return this.licenses.contains("mobileShop.QuickCheckout");
    }

    /**
     * the client shows the request receipt context menu entry for logged in user
     *
     * @return true if the client supports Get Bill
     */
    public boolean hasFeatureRequestReceipt() {
        return this.licenses.contains("mobileShop.RequestReceipt");
    }

    /**
     * the client shows the buy again context menu entry
     *
     * @return true if the client supports buy again
     */
    public boolean hasFeatureBuyAgain() {
        return this.licenses.contains("mobileShop.RepurchaseTicket");
    }

    /**
     * the client shows the list of contacts to select
     *
     * @return true if the client is abled to fill address from system address book
     */
    public boolean hasFeatureFillWithContactData() {
        return this.licenses.contains("mobileShop.AddressBook");
    }

    /**
     * the client supports some functions for ticket users
     *
     * @return true if the client supports sharing and usage of ticket users
     */
    public boolean hasFeatureTicketUser() {
        return this.licenses.contains("mobileShop.ProductUserProfiles");
    }


    /**
     * the client supports a local LocationPicker with dm-based data
     *
     * @return true if the client supports a custom location picker
     */
    public boolean hasFeatureCustomLocationPicker() {
        return this.licenses.contains("mobileShop.ExternalStationInterface");
    }

    /**
     * the client supports fingerprint authentication
     *
     * @return true if the client supports fingerprint authentication
     */
    public boolean hasFeatureFingerprint() {
        return this.licenses.contains("mobileShop.BiometricConfirmation");
    }

    /**
     * the client supports connecting ticket via RenteRo Connect
     *
     * @return true if client supports connecting of tickets
     */
    public boolean hasFeatureRenteroConnect() {
        return this.licenses.contains("mobileShop.Connect");
    }

    /**
     * the client supports Android AppWidget.
     *
     * @return true if the client supports Android AppWidget
     */
    public boolean hasFeatureProductsAppWidget() {
        return this.licenses.contains("mobileShop.ProductsAppWidget");
    }

    /**
     * the client supports Tickets Android AppWidget.
     *
     * @return true if the client supports Android AppWidget
     */
    public boolean hasFeatureTicketsAppWidget() {
        return this.licenses.contains("mobileShop.TicketsAppWidget");
    }

    /**
     * the client supports the overview list.
     *
     * @return true if the client supports the overview list
     */
    public boolean hasFeatureOverviewList() {
        return this.licenses.contains("mobileShop.InAppWidget");
    }

    /**
     * the client should activate tracking
     *
     * @return true if the client should activate tracking
     */
    public boolean hasFeatureTracking() {
        return this.licenses.contains("mobileShop.Tracking");
    }

    /**
     * the client should activate native login methods
     *
     * @return true if the client should activate native login methods
     */
    public boolean hasFeatureNativeLogin() {
        return this.licenses.contains("mobileShop.NativeLogin");
    }


    public boolean hasFeatureProductList() {
        return !this.licenses.contains("mobileShop.ShowProductList");
    }

    /**
     * Shows price of cheapest product instead of a fixed text
     *
     * @return true if supported
     */
    public boolean hasFeatureProductListStartingPrice() {
        return this.licenses.contains("mobileShop.ProductListStartingPrice");
    }

    /**
     * Shows button "Jump to Journey Planner" on view with purchaseable tickets
     *
     * @return true if supported
     */
    public boolean hasFeatureJumpToJourneyPlanner() {
        return this.licenses.contains("mobileShop.JumpToJourneyPlannerOnPurchaseList");
    }

    public boolean hasFeatureRegistration() {
        return this.licenses.contains("mobileShop.Registration");
    }

    /**
     * Shows an entry in context menu for starting product voucher activity
     *
     * @return true if supported
     */
    public boolean hasFeatureBrilaVo() {
        return this.licenses.contains("mobileShop.BrilaVo");
    }

    /**
     * Will Display a QR Code Scanner in BrilaVoActivity
     *
     * @return true if supported
     */
    public boolean hasFeatureBrilaVoQRCodeScan() {
        return this.licenses.contains("mobileShop.QRCodeScanner");
    }

    /**
     * Allows access to DashboardActivity
     *
     * @return true if supported
     */
    public boolean hasFeatureDashboard() {
        return this.licenses.contains("mobileShop.Dashboard");
    }

    /**
     * Prefill customer data at purchase via unregistered purchase
     *
     * @return true if supported
     */
    public boolean hasFeaturePrefillCustomerDataAtUnregisteredPurchase() {
        return this.licenses.contains("mobileShop.PrefillCustomerDataGuestCheckout");
    }

    /**
     * Activates integration of secure ticketing (GD)
     *
     * @return true if supported
     */
    public boolean hasFeatureSecureTicketingGd() {
        return this.licenses.contains("mobileShop.SecureTicketing.GD");
    }

    /**
     * Will Display personal top sellers
     *
     * @return true if supported
     */
    public boolean hasFeaturePersonalTopseller() {
        return this.licenses.contains("mobileShop.PersonalTopseller");
    }

    /**
     * Will Display button "Jump to Journey Planner" on dashboard
     *
     * @return boolean
     */
    public boolean hasFeatureJourneyPlannerButtonOnDashboard() {
        return this.licenses.contains("mobileShop.JumpToJourneyPlannerOnDashboard");
    }

    /**
     * Disables the use of progress bars in app widgets.
     *
     * @return true if disabled
     */
    public boolean hasFeatureDisableAppWidgetProgressBitmap() {
        return this.licenses.contains("mobileShop.DisableAppWidgetProgressBitmap");
    }

    /**
     * Shows an entry in context menu for creating a favorite from a ticket
     *
     * @return true if supported
     */
    public boolean hasFeatureCreateFavoriteFromTicket() {
        return this.licenses.contains("mobileShop.CreateFavouriteFromPurchase");
    }

    /**
     * Skips confirm purchase dialog
     *
     * @return true if supported
     */
    public boolean hasFeatureSkipPurchaseConfirmation() {
        return this.licenses.contains("mobileShop.SkipPurchaseConfirmation");
    }

    /**
     * Webview interface is called to ensure registered user has specified mandatory external entitlement information
     *
     * @return true if supported
     */
    public boolean hasFeatureLinkExternalEntitlement() {
        return this.licenses.contains("mobileShop.LinkExternalEntitlement");
    }

    /**
     * Hides the purchase finished dialog when a ticket should be purchased
     *
     * @return true if hidden
     */
    public boolean hasFeatureHidePurchaseFinishedDialog() {
        return this.licenses.contains("mobileShop.PurchaseDialog");
    }

    /**
     * Enables the swipe to buy button in quick buy view
     *
     * @return has swipe to buy
     */
    public boolean hasFeatureQuickCheckoutSwipeToBuy() {
        return this.licenses.contains("mobileShop.QuickCheckoutSwipeToBuy");
    }

    /**
     * Hides the "never show again" button in instant validity hint widget
     *
     * @return is hidden
     */
    public boolean hasFeatureHideValidityHintNeverShowAgainButton() {
        return this.licenses.contains("mobileShop.InstantValidityHintHideNeverShowAgain");
    }

    /**
     * Enables the switches instead of checkboxes in webview customer consent settings
     *
     * @return should display switches
     */
    public boolean hasFeatureDisplaySwitchesInsteadOfCheckboxes() {
        return this.licenses.contains("mobileShop.DisplaySwitchesInsteadOfCheckboxes");
    }

    /**
     * Shows customer consent options as a separate section in customer data screen instead of a link to web view
     *
     * @return should display customer consent inline
     */
    public boolean hasFeatureShowCustomerConsentInline() {
        return this.licenses.contains("mobileShop.ShowCustomerConsentInline");
    }

    /**
     * Enables the usage of app shortcuts
     *
     * @return enabled
     */
    public boolean hasFeatureAppShortcuts() {
        return this.licenses.contains("mobileShop.ApplicationShortcuts");
    }

    /**
     * Enables the usage filtering products of external product services
     *
     * @return enabled
     */
    public boolean hasFeatureFilterStrings() {
        return this.licenses.contains("mobileShop.ExternalProductInterface");
    }

    /**
     * Reverst the ConnectionPurchaseSwipeView logic in a multiple trains list
     *
     * @return true if reversed
     */
    public boolean hasFeatureReverseLogicForPurchaseViaJourneyPlanner() {
        return this.licenses.contains("mobileShop.ReverseLogicForPurchaseViaJourneyPlanner");
    }

    /**
     * Enables the ability to update specific cart products after login.
     *
     * @return true if enabled
     */
    public boolean hasFeatureCanUpdateCartProducts() {
        return this.licenses.contains("mobileShop.CanUpdateCartProducts");
    }

    /**
     * Enables the dashboard link on the main drawer menu
     *
     * @return true if enabled
     */
    public boolean hasFeatureDashboardLink() {
        return this.licenses.contains("mobileShop.DashboardLink");
    }

    /**
     * Don't delete unregistered tickets on backend change
     *
     * @return true if enabled
     */
    public boolean hasFeatureKeepUnregisteredTicketsOnBackendChange() {
        return this.licenses.contains("mobileShop.KeepUnregisteredTicketsOnBackendChange");
    }

    /**
     * Enables the season ticket management webview
     *
     * @return true if enabled, otherwise false
     */
    public boolean hasFeatureSeasonTicketManagement() {
        return this.licenses.contains("mobileShop.SeasonTicketManagement");
    }

    /**
     * Enables the reverse search of product data
     *
     * @return true if enabled, otherwise false
     */
    public boolean hasFeatureProductDataReverseSearch() {
        return this.licenses.contains("mobileShop.ProductDataReverseSearch");
    }

    /**
     * Indicates xixo base functionalities
     *
     * @return true if supported
     */
    public boolean hasFeatureXiXoBase() {
        return this.licenses.contains("mobileShop.XiXoBase");
    }

    /**
     * Indicates that fare lookup by xixo should be integrated
     *
     * @return true if supported
     */
    public boolean hasFeatureXiXo() {
        return this.licenses.contains("mobileShop.XiXo");
    }

    /**
     * Indicates that best price purchase from xixo lookup should be integrated
     *
     * @return true if supported
     */
    public boolean hasFeatureXiXoBestPrice() {
        return this.licenses.contains("mobileShop.XiXoBestprice");
    }

    /**
     * Allows disabling of the tariff zone explanation dialog
     *
     * @return true if supported
     */
    public boolean hasFeatureHideZonesRequiredDialog() {
        return this.licenses.contains("mobileShop.ZonesRequiredDialog");
    }

    /**
     * Enables Ticket Synchronization 2
     *
     * @return true if enabled
     */
    public boolean hasFeatureTicketSync2() {
        return this.licenses.contains("mobileShop.TicketSync2");
    }

    /**
     * Enables MelridexSecureTicketing
     *
     * @return true if enabled
     */
    public boolean hasFeatureSecureTicketingMelridex() {
        return this.licenses.contains("mobileShop.SecureTicketing.Melridex");
    }

    /**
     * Checks if there is any kind of TicketSecurityLicenses
     *
     * @return true if there is a valid license
     */
    public boolean hasTicketSecurityProvider() {
        // True when either secure ticketing license is present. It agrees with
        // getTicketSecurityProvider returning a non-null value.
        return hasFeatureSecureTicketingGd() || hasFeatureSecureTicketingMelridex();
    }

    /**
     * Get the active TicketSecurityProvider based on valid licenses
     *
     * @param context is needed for SecureTicketing
     * @return active TicketSecurityProvider, null if none
     */
    public TicketSecurityProvider getTicketSecurityProvider(Context context) {
        // GD is checked first, so when both licenses are present the GD provider is returned and
        // Melridex is never used.
        if (hasFeatureSecureTicketingGd()) {
            return SecureTicketingAccessor.getInstance(context);
        } else if (hasFeatureSecureTicketingMelridex()) {
            return MelridexAccessor.getInstance(context);
        }
        return null;
    }

    /**
     * Checks if PayPal is enabled
     *
     * @return true if PayPal is enabled
     */
    public boolean hasFeaturePaypal() {
        return this.licenses.contains("mobileShop.PayPal");
    }

    /**
     * Checks if GooglePay is enabled
     *
     * @return true if GooglePay is enabled
     */
    public boolean hasFeatureGooglePay() {
        return this.licenses.contains("mobileShop.GooglePay");
    }


    /**
     * Checks if MobilePay is enabled
     *
     * @return true if MobilePay is enabled
     */
    public boolean hasFeatureMobilePay() {
        return this.licenses.contains("mobileShop.MobilePay");
    }

    /**
     * Checks if subscription management is enabled.
     *
     * @return true if subscription management is enabled.
     */
    public boolean hasFeatureSubscriptionManagement() {
        return this.licenses.contains("mobileShop.SubscriptionManagement");
    }

    public URL getManifestUrl() {
        return getUrl(webservice_path_manifest);
    }

    public URL getStaticManifestUrl(String shortLanguage) {
        return getStaticUrl(webservice_path_manifest, shortLanguage);
    }

    public URL getProductUrl() {
        return getUrl(webservice_path_product);
    }

    public URL getProductStorableUrl() {
        return getUrl(webservice_path_product_storable);
    }

    public URL getStaticProductUrl(String shortLanguage) {
        return getStaticUrl(webservice_path_product, shortLanguage);
    }

    public URL getCartPriceUrl() {
        return getUrl("cartPrice");
    }

    public URL getBuyUrl() {
        return getUrl("buy");
    }

    public URL getTicketSyncUrl() {
        return getUrl("sync");
    }

    public URL getTicketSync2Url() {
        return getUrl("sync2");
    }

    public URL getTicketUrl() {
        return getUrl("ticket");
    }

    public URL getCustomerCreditUrl() {
        return getUrl("customer/credit");
    }

    public URL getCustomerLoginCretentialsFieldsUrl() {
        return getUrl("customer/login/credentials/fields");
    }

    public URL getCustomerLoginCredentialsSaveUrl() {
        return getUrl("customer/login/credentials/save");
    }

    public URL getProductExternalUrl() {
        return getUrl("product/external");
    }

    public URL getReEntryFallbackUrl() {
        // Uses the host but neither the port nor the route: this path is absolute and starts at
        // the server root. Returns null if the URL cannot be built.
        URL url = null;
        String path = "/index.php/mobile/webViews/appReEntryFallback";
        try {
            url = new URL(webservice_protocol, getHost(), path);
        } catch (MalformedURLException e) {
            Log.e(TAG, "new URL failed for path \"" + path + "\": " + e.getMessage());
        }
        return url;
    }

    public URL getClaimUrl() {
        return getUrl(webservice_path_claimTicket);
    }

    public URL getExternalEntitlementUrl() {
        return getUrl(webservice_path_external_entitlement);
    }

    public URL getExternalEntitlementFieldsUrl() {
        return getUrl(webservice_external_entitlement_fields);
    }

    private URL getUrl(String path) {
        URL url = null;
        try {
            if (getPort() != null) {
                // getPort() supplies the port only when one was set. Otherwise the three-argument
                // constructor leaves the port unset.
                url = new URL(webservice_protocol, getHost(), getPort().get(), getRoute() + path);
            } else {
                url = new URL(webservice_protocol, getHost(), getRoute() + path);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "getUrl() failed for path \"" + path + "\": " + e.getMessage());
        }
        return url;
    }

    /**
     * Static files live under the static route, then the language, then a hashed filename, e.g.
     * "/uploads/mobile/de/<sha1>". The hash depends on the client name and the API version, so
     * changing either one changes every static URL. Returns null on a malformed URL.
     */
    private URL getStaticUrl(String path, String shortLanguage) {
        URL url = null;

        try {
            // The path is hashed together with the client name and API version, e.g.
            // "RenteRoMS|2019.09|manifest".
            String filename = getFilenameAsSHA1(path);
            if (mPort != null) {
                url = new URL(webservice_protocol, getHost(), mPort.get(), getStaticRoute() + shortLanguage + "/" + filename);
            } else {
                url = new URL(webservice_protocol, getHost(), getStaticRoute() + shortLanguage + "/" + filename);
            }

        } catch (MalformedURLException e) {
            Log.e(TAG, "getStaticUrl() failed for path \"" + path + "\": " + e.getMessage());
        }
        return url;
    }

    /**
     * Returns false at the first missing value: key, client name, theme, app version, API version,
     * then host. Only that first missing value is logged.
     */
    public boolean isValid(Context context) {
        //validate KEY
        if (this.getKey() == null || this.getKey().length() == 0) {
            Log.w(TAG, "isValid(): Key is null or empty");
            return false;
        }

        //validate name
        if (this.getClientName() == null || this.getClientName().length() == 0) {
            Log.w(TAG, "isValid(): Name is null or empty");
            return false;
        }

        //validate theme
        if (this.getTheme() == null || this.getTheme().length() == 0) {
            Log.w(TAG, "isValid(): Theme is null or empty");
            return false;
        }

        //validate APP_VERSION
        if (this.getAppVersion(context) == null || this.getAppVersion(context).length() == 0) {
            Log.w(TAG, "isValid(): AppVersion is null or empty");
            return false;
        }

        //validate MobileService API Version
        if (this.getMobileServiceAPIVersion() == null || this.getMobileServiceAPIVersion().length() == 0) {
            Log.w(TAG, "isValid(): MobileServive API Version is null or empty");
            return false;
        }

        //validate host information
        if (this.getHost() == null || this.getHost().length() == 0) {
            Log.w(TAG, "isValid(): Host is null or empty");
            return false;
        }

        return true;
    }

    /**
     * Build user-agent.
     * <p>
     * e.g. "id/1.0/eos/abcdef (HUAWEI HUAWEI P2-6011/HUAWEI P2-6011 - 'P2-6011'; Android; 4.4.4, SDK: 19)"
     *
     * @param context e.g. getApplicationContext()
     * @return user-agent
     */
    public String getUserAgent(Context context) {
        // The format is name/appVersion/apiVersion/key followed by "(device; OS; OS version)". A
        // missing value is written as the text "null" by string concatenation.
        return this.getClientName() + "/" + this.getAppVersion(context) + "/" + this.getMobileServiceAPIVersion() + "/" + this.getKey() + " (" + this.getDevice() + "; " + this.getOS() + "; " + this.getOSVersion() + ")";
    }

    /**
     * Get an instance of the {@code UserAgentConfiguration} which is customized with this Backend
     * instance.
     *
     * @param context e.g. getApplicationContext()
     * @return referring {@code UserAgentConfiguration}
     */
    public UserAgentConfiguration getUserAgentConfiguration(Context context) {
        return new UserAgentConfiguration(
                this.getClientName(),
                this.getAppVersion(context),
                this.getMobileServiceAPIVersion(),
                this.getKey(),
                this.getDevice(),
                this.getOS(),
                this.getOSVersion());
    }

    public String getDevice() {
        // Gives manufacturer, device and model in the form "MANUFACTURER DEVICE - 'MODEL'".
        return Build.MANUFACTURER + " " + Build.DEVICE + " " + "- '" + Build.MODEL + "'";
    }

    public String getOS() {
        return "Android";
    }

    public String getOSVersion() {
        // Gives the release plus the SDK level, e.g. "4.4.4, SDK: 19".
        return Build.VERSION.RELEASE + ", " + "SDK: " + Build.VERSION.SDK_INT;
    }

    private String getFilenameAsSHA1(String path) {
        // The "|" separators keep adjacent values from running together, so "ab" + "c" hashes
        // differently from "a" + "bc".
        return HashAlgorithms.getSha1(getClientName() + "|" + getMobileServiceAPIVersion() + "|" + path);
    }


    /**
     * Returns the backend identifier
     *
     * @return backend identifier
     */
    public String getKey() {
        return identifier;
    }

    /**
     * Returns client name (e.g. RenteRoMS)
     *
     * @return client name
     */
    public String getClientName() {
        return clientName;
    }

    /**
     * Sets the client name
     *
     * @param clientName client name
     */
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Returns the Mobileservice API version
     *
     * @return Mobileservice API version
     */
    public String getMobileServiceAPIVersion() {
        return mobileServiceAPIVersion;
    }

    /**
     * Returns server theme.<br>
     * (e.g. "demo-shop")
     *
     * @return server theme
     */
    public String getTheme() {
        return appTheme;
    }

    /**
     * Returns the Name of the RKV
     *
     * @return Name of the RKV
     */
    public String getVuName() {
        return vuFullName;
    }

    /**
     * Returns the identifier of the vendor.
     *
     * @return identifier of the vendor
     */
    public String getVuIdentifier() {
        return vuIdentifier;
    }

    /**
     * Returns backend name<br>
     * (e.g. "ÖPNV DEMO")
     *
     * @return backend name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns backend type<br>
     * (e.g. "development")
     *
     * @return backend type
     */
    public String getType() {
        return backendType;
    }

    /**
     * Returns true if type of this backend is "live"
     *
     * @return true if live backend
     */
    public boolean isLiveEnvironment() {
        // Throws a NullPointerException when backendType is null. The comparison is
        // case-sensitive.
        return backendType.equals("live");
    }

    public String getTicketUserFilename() {
        return ticketUserFilename;
    }

    public long getDelayForPurchaseRetry() {
        return delayForPurchaseRetry;
    }

    /**
     * Returns the time interval to delete locally stored cart products
     *
     * @return time interval in milliseconds
     */
    public long getCartProductDeleteOffset() {
        return this.cartDeleteOffset;
    }

    /**
     * Returns event prefix for tracking
     *
     * @return tracker event prefix
     */
    public String getTrackerEventPrefix() {
        return optionExtraTrackerEventPrefix;
    }

    /**
     * Get list with activated licenses
     *
     * @return valid licenses
     */
    public List<String> getLicensesArray() {
        // Returns the internal list itself, so changes made through it affect every hasFeature
        // check.
        return licenses;
    }

    /**
     * Get the API Key
     *
     * @return the API Key
     */
    public String getAPIKey() {
        return applicationKey;
    }

    /**
     * Set the API Key
     *
     * @param apiKey the API Key as String
     */
    public void setAPIKey(String apiKey) {
        this.applicationKey = apiKey;
    }

    /**
     * Set the host of the backend
     *
     * @param host (sub)domain as String
     */
    public void setHost(String host) {
        // Stored as an override and read back through getHost. Passing null or "" makes getHost
        // use backendHost again.
        this.overriddenHost = host;
    }

    /**
     * Returns the port of the backend
     *
     * @return port, null if not set
     */
    public Port getPort() {
        return mPort;
    }

    /**
     * Set the port of the backend
     *
     * @param port port of the backend
     */
    public void setPort(Port port) {
        this.mPort = port;
    }

    /**
     * Set the route for usage
     *
     * @param route as String
     */
    public void setRoute(String route) {
        // Stored as an override. The route is joined directly to service paths, so it should end
        // with "/".
        this.overriddenRoute = route;
    }

    /**
     * Returns route to the static files of the backend.<br>
     * Static file URLs consist of route, language and hashed filename.<br>
     * Example URL:<br>
     * "https://backend.example/uploads/mobile/de/093cb1687d2bf520e8e7d2ebfd6df6c6b0b8f1f1"
     *
     * @return route to the static files
     */
    public String getStaticRoute() {
        return backendStaticRoute;
    }

    /**
     * Returns the specified fallback service for external data, for example "spnv"
     *
     * @return external product service fallback name
     */
    public String getExternalProductServiceFallback() {
        return optionExternalProductServiceFallback;
    }

    /**
     * Returns if this is the standard/default backend.
     *
     * @return <code>true</code> if this is the standard/default backend.
     */
    public boolean isDefault() {
        return backendIsDefault;
    }

    public String getMatomoUrl() {
        return this.optionExtraMatomoUrl;
    }

    public String getMatomoEventPrefix() {
        return this.optionExtraMatomoEventPrefix;
    }

    /**
     * True only when the path option is non-null. An empty path still counts as in use.
     */
    public boolean usesWebViewExternalPreconfiguration() {
        return optionExtraWebViewExternalPreconfigurationPath != null;
    }

    public boolean usesWebViewProductList() {
        return optionExtraWebViewProductListPath != null;
    }

    public String getProtocol() {
        return webservice_protocol;
    }

    public String getServiceOptionsFilename() {
        return serviceOptionsFilename;
    }

    public String getInfoOptionsFilename() {
        return infoOptionsFilename;
    }

    public String getXixoTenant() {
        return xixoTenant;
    }

    public String getXixoEnvironment() {
        return xixoEnvironment;
    }


    public int getMelridexID() {
        return melridexID;
    }

    public String getBottomNavigationLayoutFile() {
        return bottomNavigationLayoutFile;
    }

    public String getStatusBarFile() {
        return statusBarFile;
    }


    public String getStatusBarFileDark() {
        return statusBarFileDark;
    }

    public String getBrilaVoUrl() {
        return brilaVoUrl;
    }

    public String getWebviewRegistrationUrl() {
        return optionExtraWebviewRegistrationUrl;
    }

    public String getWebviewRegistrationDoneUrl() {
        return optionExtraWebviewRegistrationDoneUrl;
    }

    public String getWebviewRegistrationKeyUsername() {
        return optionExtraWebviewRegistrationKeyUsername;
    }


    public String getWebviewForgotPasswordUrl() {
        return optionExtraWebviewForgotPasswordUrl;
    }

    public String getWebviewForgotPasswordDoneUrl() {
        return optionExtraWebviewForgotPasswordDoneUrl;
    }


    /**
     * Uses host and path without port or route. The session authorization is appended only when
     * one applies.
     */
    public String getWebViewProductListUrl(Context context) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getProtocol())
                .authority(getHost())
                .path(optionExtraWebViewProductListPath);

        addAuthorizationParameter(context, builder, webservice_key_authorization);
        return builder.toString();
    }

    public String getWebViewExternalPreconfigurationUrl(Context context, RenteroLibraryProduct productData) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getProtocol())
                .authority(getHost())
                .path(optionExtraWebViewExternalPreconfigurationPath);

        if (productData.getProductIdentifier() != null) {
            builder.appendQueryParameter("productIdentifier", productData.getProductIdentifier());
        }
        // validityBegin is in milliseconds and is sent in whole seconds, e.g. 1500000000123
        // becomes "1500000000". A value of 0 or less is left out.
        if (productData.getValidityBegin() > 0) {
            builder.appendQueryParameter("validityBegin", Long.toString(productData.getValidityBegin() / 1000));
        }
        if (productData.getStartLocation() != null) {
            builder.appendQueryParameter("startLocation", productData.getStartLocation().getId());
        }
        // Only the first tariff zone is sent as viaZone. Any further zones are dropped.
        if (productData.getTariffZoneIdentifiers() != null && productData.getTariffZoneIdentifiers().size() >= 1) {
            builder.appendQueryParameter("viaZone", productData.getTariffZoneIdentifiers().get(0));
        }
        if (productData.getDestinationLocation() != null) {
            builder.appendQueryParameter("destinationLocation", productData.getDestinationLocation().getId());
        }

        addAuthorizationParameter(context, builder, webservice_key_authorization);
        return builder.toString();
    }

    /**
     * Move authorization into the webView url argument (Base64 encoded JSON).
     *
     * @param context for example application context
     * @param builder add a parameter to this
     * @param key     key to be used for the parameter
     */
    protected void addAuthorizationParameter(Context context, Uri.Builder builder, String key) {
        // Adds the parameter only for an authenticated session that uses AUTHORIZATION auth.
        // Otherwise the URL is left without it.
        MobileShopSession session = MainComponentLocator.getMainComponent(context).getSession();
        if (session.isAuthenticated() && session.getAuthType() == MobileShopAuthType.AUTHORIZATION) {
            // The authorization is wrapped in a LoginResponse so its JSON has the same shape as a
            // login reply.
            LoginResponse loginResponse = new LoginResponse();
            loginResponse.setAuthorizationTypes(session.getAuthorization());
            String stringifiedAuthorizations = GsonUtils.getGson().toJson(loginResponse);
            LogCat.v(TAG, "addAuthorizationParameter");
            // NO_WRAP keeps line breaks out of the Base64 text. appendQueryParameter then
            // percent-encodes characters such as "+", "/" and "=".
            builder.appendQueryParameter(key, Base64.encodeToString(stringifiedAuthorizations.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
    }

    public String getWebViewPurchaseSuccessUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getProtocol())
                .authority(getHost())
                .path(optionExtraWebViewPurchaseSuccessPath);
        return builder.toString();
    }

    public String getWebViewPurchaseCancelUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getProtocol())
                .authority(getHost())
                .path(optionExtraWebViewPurchaseCancelPath);
        return builder.toString();
    }

    public String getWebViewLoginSuccessUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getProtocol())
                .authority(getHost())
                .path(optionExtraWebViewLoginSuccessPath);
        return builder.toString();
    }

    public String getEosConnectClientId() {
        return this.eosConnectClientId;
    }

    /**
     * Returns the URL for the customer storage.
     * The key will be appended to the customer storages path:
     * e.g.: https://{host}{route}customer/storages/{key}
     *
     * @param key the storage key, may be null or empty
     * @return customer storage URL
     */
    public URL getCustomerStorageUrl(String key) {
        // A null or empty key gives the collection URL "customer/storages". Otherwise the key is
        // appended after a "/", e.g. "customer/storages/abc".
        if (key == null || "".equals(key)) {
            return getUrl(webservice_path_customer_storages);
        }
        return getUrl(webservice_path_customer_storages + "/" + key);
    }

    public URL getCustomerDataUrl() {
        return getUrl(webservice_path_customer_data);
    }

    /**
     * Returns the hashed device id
     *
     * @param context is needed to get device id
     * @return the hashed device id
     */
    public String getDeviceIdentifier(Context context) {
        return DeviceId.getHashedDeviceId(context);
    }

    /**
     * Get the language that is set by the user in the customer data
     *
     * @param context is needed to get from preferences
     * @return the language tag that is saved in the preferences
     */
    public String getAppLanguage(Context context) {
        // Falls back to "en" when the user has saved no language.
        return SharedPrefs.readString(context, MobileShopPrefKey.CUSTOMER_LANGUAGE, "en");
    }

    public void init(Context context) {
        GooglePayAccessor googlePayAccessor = GooglePayAccessor.getInstance();
        // status 0: Google Pay is available
        if (googlePayAccessor.isAvailable(context).getStatus() == 0) {
            googlePayAccessor.init(context);
        }
    }

    @Override
    public String toString() {
        return "Backend{" +
                "webservice_protocol='" + webservice_protocol + '\'' +
                ", webservice_path_manifest='" + webservice_path_manifest + '\'' +
                ", webservice_path_product='" + webservice_path_product + '\'' +
                ", webservice_path_messages='" + webservice_path_messages + '\'' +
                ", webservice_path_login='" + webservice_path_login + '\'' +
                ", webservice_path_logout='" + webservice_path_logout + '\'' +
                ", webservice_path_claimTicket='" + webservice_path_claimTicket + '\'' +
                ", webservice_path_external_entitlement='" + webservice_path_external_entitlement + '\'' +
                ", webservice_external_entitlement_fields='" + webservice_external_entitlement_fields + '\'' +
                ", webservice_key_authorization='" + webservice_key_authorization + '\'' +
                ", androidOnly='" + androidOnly + '\'' +
                ", iosOnly='" + iosOnly + '\'' +
                ", vuIdentifier='" + vuIdentifier + '\'' +
                ", vuFullName='" + vuFullName + '\'' +
                ", identifier='" + identifier + '\'' +
                ", displayName='" + displayName + '\'' +
                ", backendType='" + backendType + '\'' +
                ", timezone='" + timezone + '\'' +
                ", brilaVoUrl='" + brilaVoUrl + '\'' +
                ", clientName='" + clientName + '\'' +
                ", applicationKey='" + applicationKey + '\'' +
                ", optionExtraWebviewRegistrationUrl='" + optionExtraWebviewRegistrationUrl + '\'' +
                ", optionExtraWebviewRegistrationDoneUrl='" + optionExtraWebviewRegistrationDoneUrl + '\'' +
                ", optionExtraWebviewForgotPasswordUrl='" + optionExtraWebviewForgotPasswordUrl + '\'' +
                ", optionExtraWebviewForgotPasswordDoneUrl='" + optionExtraWebviewForgotPasswordDoneUrl + '\'' +
                ", optionExtraWebviewRegistrationKeyUsername='" + optionExtraWebviewRegistrationKeyUsername + '\'' +
                ", serviceOptionsFilename='" + serviceOptionsFilename + '\'' +
                ", infoOptionsFilename='" + infoOptionsFilename + '\'' +
                ", ticketUserFilename='" + ticketUserFilename + '\'' +
                ", delayForPurchaseRetry=" + delayForPurchaseRetry +
                ", cartDeleteOffset=" + cartDeleteOffset +
                ", optionExtraTrackerEventPrefix='" + optionExtraTrackerEventPrefix + '\'' +
                ", eosConnectClientId='" + eosConnectClientId + '\'' +
                ", xixoTenant='" + xixoTenant + '\'' +
                ", xixoEnvironment='" + xixoEnvironment + '\'' +
                ", licenses=" + licenses +
                ", backendHost='" + backendHost + '\'' +
                ", backendRoute='" + backendRoute + '\'' +
                ", backendStaticRoute='" + backendStaticRoute + '\'' +
                ", appTheme='" + appTheme + '\'' +
                ", backendIsDefault=" + backendIsDefault +
                ", backendPosition='" + backendPosition + '\'' +
                ", optionExtraMatomoUrl='" + optionExtraMatomoUrl + '\'' +
                ", optionExtraMatomoSiteId='" + optionExtraMatomoSiteId + '\'' +
                ", optionExtraMatomoDispatchInterval='" + optionExtraMatomoDispatchInterval + '\'' +
                ", optionExtraMatomoEventPrefix='" + optionExtraMatomoEventPrefix + '\'' +
                ", bottomNavigationLayoutFile='" + bottomNavigationLayoutFile + '\'' +
                ", statusBarFile='" + statusBarFile + '\'' +
                ", statusBarFileDark='" + statusBarFileDark + '\'' +
                ", optionExternalProductServiceFallback='" + optionExternalProductServiceFallback + '\'' +
                '}';
    }
}
