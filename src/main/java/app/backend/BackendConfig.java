/*
 * Presents a parsed backend's settings and licence flags under a second set of accessor names,
 * each forwarding to one inherited Backend getter. The class keeps no state of its own and needs
 * no call order. Several names read the same flag: the three location names, the two fingerprint
 * names and the two ticket sync names are examples. Callers using either spelling of such a pair
 * therefore see one value. The context-taking methods only pass the context on, and the two static
 * helpers describe the device from android.os.Build.
 */
package app.backend;

import android.content.Context;
import android.os.Build;

import app.melridex.MelridexAccessor;

import de.rendavia.mobileservice.component.UserAgentConfiguration;
import de.rendavia.mticket.backend.structure.Backend;

import java.util.List;

/**
 * One backend's configuration under the names the newer callers use. It is the same data as
 * {@link Backend} (parsed from the same encrypted backend data, see BackendRegistry), so every
 * feature flag below reads the backend's licenses through the Backend member of the same meaning.
 */
public class BackendConfig extends Backend {

    /**
     * Gives, for example, "14, SDK: 34" when RELEASE is "14" and SDK_INT is 34.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE + ", " + "SDK: " + Build.VERSION.SDK_INT;
    }

    /**
     * Gives "<manufacturer> <device> - '<model>'", with only the model quoted.
     */
    public static String getDeviceDescription() {
        return Build.MANUFACTURER + " " + Build.DEVICE + " " + "- '" + Build.MODEL + "'";
    }

    /**
     * The backend's key, not its display name; getName returns the latter.
     */
    public String getIdentifier() {
        return getKey();
    }

    public String getName() {
        return getDisplayName();
    }

    public boolean isDefaultBackend() {
        return isDefault();
    }

    public String getMobileServiceApiVersion() {
        return getMobileServiceAPIVersion();
    }

    /**
     * The backend instance a stored state belongs to: its host, as the preference migration compares it.
     */
    public String getInstanceId() {
        return getHost();
    }

    /**
     * The same mobile service API version that getMobileServiceApiVersion returns, not an app or
     * backend release.
     */
    public String getVersion() {
        return getMobileServiceAPIVersion();
    }

    public String getApplicationKey() {
        return getAPIKey();
    }

    public List<String> getLicenses() {
        return getLicensesArray();
    }

    public int getMelridexId() {
        return getMelridexID();
    }

    public UserAgentConfiguration getClientInfo(Context context) {
        return getUserAgentConfiguration(context);
    }

    /**
     * @return the Melridex secure-ticketing accessor when the backend is licensed for it, else null
     */
    public MelridexAccessor getMelridexConfig(Context context) {
        if (hasSecureTicketingMelridex()) {
            return MelridexAccessor.getInstance2(context);
        }
        return null;
    }

    public boolean hasSecureTicketingMelridex() {
        return hasFeatureSecureTicketingMelridex();
    }

    /**
     * Reads the same licence as hasSecureTicketingMelridex, so it is true exactly when
     * getMelridexConfig asks for an accessor.
     */
    public boolean isMelridexEnabled() {
        return hasFeatureSecureTicketingMelridex();
    }

    public boolean supportsTicketSecurity() {
        return hasTicketSecurityProvider();
    }

    /**
     * hasStationLocator, isGeolocationEnabled and isLocationEnabled all read the station
     * geolocation licence.
     */
    public boolean hasStationLocator() {
        return hasFeatureGeolocationStation();
    }

    public boolean isGeolocationEnabled() {
        return hasFeatureGeolocationStation();
    }

    public boolean supportsLocationPicker() {
        return hasFeatureCustomLocationPicker();
    }

    public boolean hasPrefillCustomerDataGuestCheckout() {
        return hasFeaturePrefillCustomerDataAtUnregisteredPurchase();
    }

    public boolean hasPaymentManager() {
        return hasFeaturePaymentManager();
    }

    public boolean hasNativeLogin() {
        return hasFeatureNativeLogin();
    }

    /**
     * Login data here means the licence to change credentials.
     */
    public boolean hasLoginData() {
        return hasFeatureChangeCredentials();
    }

    public boolean hasLinkExternalEntitlement() {
        return hasFeatureLinkExternalEntitlement();
    }

    /**
     * Guest checkout and isUnregisteredPurchaseEnabled both read the anonymous purchase licence.
     */
    public boolean hasGuestCheckout() {
        return hasFeatureAnonymousPurchase();
    }

    public boolean isUnregisteredPurchaseEnabled() {
        return hasFeatureAnonymousPurchase();
    }

    public boolean hasConnect() {
        return hasFeatureRenteroConnect();
    }

    /**
     * Biometric confirmation is the fingerprint licence, the same one that supportsFingerprint
     * reads.
     */
    public boolean hasBiometricConfirmation() {
        return hasFeatureFingerprint();
    }

    public boolean supportsFingerprint() {
        return hasFeatureFingerprint();
    }

    public boolean hasTicketSync2() {
        return hasFeatureTicketSync2();
    }

    public boolean hasDashboard() {
        return hasFeatureDashboard();
    }

    public boolean isDashboardEnabled() {
        return hasFeatureDashboard();
    }

    public boolean hasBrilaVo() {
        return hasFeatureBrilaVo();
    }

    /**
     * The scanner is the BrilaVo QR scan licence, queried separately from hasBrilaVo.
     */
    public boolean hasQRCodeScanner() {
        return hasFeatureBrilaVoQRCodeScan();
    }

    /**
     * True when the backend registers through a web view; the three getters below return that web
     * view's values.
     */
    public boolean hasRegistrationUrl() {
        return usesWebviewRegistration();
    }

    public String getRegistrationUrl() {
        return getWebviewRegistrationUrl();
    }

    public String getRegistrationDoneUrl() {
        return getWebviewRegistrationDoneUrl();
    }

    public String getRegistrationKeyUsername() {
        return getWebviewRegistrationKeyUsername();
    }

    public boolean hasProductList() {
        return hasFeatureProductList();
    }

    /**
     * The negation of hasProductList, so for a given backend exactly one of the two is true.
     */
    public boolean isProductListHidden() {
        return !hasFeatureProductList();
    }

    /**
     * Reads the web view product list setting; getProductListUrl returns its url for a context.
     */
    public boolean hasProductListPath() {
        return usesWebViewProductList();
    }

    public String getProductListUrl(Context context) {
        return getWebViewProductListUrl(context);
    }

    public boolean hasExternalPreconfigurationPath() {
        return usesWebViewExternalPreconfiguration();
    }

    public boolean hasProductFavourites() {
        return hasFeatureFavorites();
    }

    public boolean isFavoritesEnabled() {
        return hasFeatureFavorites();
    }

    public boolean hasJumpToJourneyPlannerOnPurchaseList() {
        return hasFeatureJumpToJourneyPlanner();
    }

    public boolean hasBeaconTicketInspection() {
        return hasFeatureBeaconTicketInspection();
    }

    public boolean hasCredit() {
        return hasFeatureCustomerCredit();
    }

    public boolean hasPersonalTopSeller() {
        return hasFeaturePersonalTopseller();
    }

    public boolean hasRequestReceipt() {
        return hasFeatureRequestReceipt();
    }

    public boolean hasInlineCustomerConsent() {
        return hasFeatureShowCustomerConsentInline();
    }

    public boolean isTicketWidgetEnabled() {
        return hasFeatureTicketsAppWidget();
    }

    public boolean isProductWidgetEnabled() {
        return hasFeatureProductsAppWidget();
    }

    public boolean isShortcutsEnabled() {
        return hasFeatureAppShortcuts();
    }

    public boolean isGooglePayEnabled() {
        return hasFeatureGooglePay();
    }

    public boolean isTicketUserEnabled() {
        return hasFeatureTicketUser();
    }

    /**
     * Swipe checkout is the swipe-to-buy licence; isExpressPurchaseEnabled below reads the
     * separate quick-buy licence.
     */
    public boolean isSwipeCheckoutEnabled() {
        return hasFeatureQuickCheckoutSwipeToBuy();
    }

    public boolean isRebuyEnabled() {
        return hasFeatureBuyAgain();
    }

    public boolean isCartEnabled() {
        return hasFeatureShoppingCart();
    }

    public boolean isDuplicateTariffZonesAllowed() {
        return hasFeatureKeepDuplicateTarifZones();
    }

    public boolean shouldSortTariffZones() {
        return hasFeatureSortTicketZones();
    }

    public boolean shouldShowTicketNotification() {
        return hasFeatureTicketNotifications();
    }

    public boolean hasSkipPurchaseConfirmation() {
        return hasFeatureSkipPurchaseConfirmation();
    }

    public boolean isDefaultPaymentSupported() {
        return hasFeatureDefaultPaymentMethodSettable();
    }

    /**
     * Production means the backend's live environment flag.
     */
    public boolean isProduction() {
        return isLiveEnvironment();
    }

    /**
     * Reads the same flag as hasTicketSync2.
     */
    public boolean isTicketSyncEnabled() {
        return hasFeatureTicketSync2();
    }

    /**
     * Reads the same licence as hasPersonalTopSeller; the two names differ only in capitalisation.
     */
    public boolean hasPersonalTopseller() {
        return hasFeaturePersonalTopseller();
    }

    /**
     * The ticket request's extension flag (Aztec content), which the ticket sync sets from the
     * Melridex secure-ticketing licence.
     */
    public boolean hasRequestedExtensions() {
        return hasFeatureSecureTicketingMelridex();
    }

    public boolean isExpressPurchaseEnabled() {
        return hasFeatureQuickBuy();
    }

    /**
     * Reads the same native login licence as hasNativeLogin.
     */
    public boolean hasInAppLogin() {
        return hasFeatureNativeLogin();
    }

    /**
     * Reads the same inline consent licence as hasInlineCustomerConsent.
     */
    public boolean isCustomerConsentEnabled() {
        return hasFeatureShowCustomerConsentInline();
    }

    public boolean isLocationEnabled() {
        return hasFeatureGeolocationStation();
    }

    /**
     * True when the backend is licensed to hide the hint's never-show-again button.
     */
    public boolean isValidityHintAlwaysShown() {
        return hasFeatureHideValidityHintNeverShowAgainButton();
    }

    public boolean hasProductListStartingPrice() {
        return hasFeatureProductListStartingPrice();
    }

    /**
     * The ticket download asks for resource templates (the request's parameters flag) when one of these is set; the
     * backend model declares no such feature, so no backend asks for them.
     */
    public boolean isResourceTemplateEnabled() {
        return false;
    }

    public boolean isResourceTemplateRequired() {
        return false;
    }

    public boolean isResourceTemplateSupported() {
        return false;
    }

    public boolean isResourceTemplateAvailable() {
        return false;
    }
}
