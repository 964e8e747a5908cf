/*
 * Connects the ticket purchase flow to Google Pay through the Play Services Wallet API. init
 * chooses the test or production wallet from the active backend, creates the PaymentsClient,
 * starts an asynchronous readiness check and registers this object as a purchase listener. It must
 * run before startPayment, which uses that client to send a JSON payment request built by the
 * private helpers. handleAppResult reads the outcome from the activity result and keeps the
 * payment data until onPurchaseFinished clears it. One shared instance is reached through
 * getInstance and dropped by clearGpayAccessor.
 */
package de.rendavia.mticket.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import de.rendavia.mticket.FeatureCheckerResult;
import de.rendavia.mticket.GooglePayFeatureProvider;
import de.rendavia.mticket.RenteroLibrary;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.RenteroLibraryPurchaseEventListener;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.FormatUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.payment.app.InitParametersGooglePay;

import java.math.BigDecimal;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GooglePayAccessor
        implements RenteroLibraryPurchaseEventListener, GooglePayFeatureProvider {

    private static final String TAG = "GooglePayAccessor";

    /**
     * Singleton instance.
     */
    private static GooglePayAccessor sInstance;

    /**
     * Null until init runs; startPayment depends on it being set.
     */
    private PaymentsClient mPaymentsClient;
    /**
     * Payment data parsed from the last successful Google Pay result, handed out by
     * getGooglePayPaymentData and reset to null when a purchase finishes.
     */
    private JsonElement mPaymentData;
    /**
     * Stays false until the asynchronous readiness check started in init completes with true.
     */
    private boolean mIsReadyToPay;

    @Override
    public FeatureCheckerResult isAvailable(final Context context) {
        // Code 3 is returned both when the backend lacks the Google Pay feature and when Play
        // Services report anything other than SUCCESS. Only when both checks pass does the method
        // return code 0.
        if (!BackendManager.getActiveBackend().hasFeatureGooglePay()) {
            return new FeatureCheckerResult(3);
        }
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
            == ConnectionResult.SUCCESS) {
            return new FeatureCheckerResult(0);
        } else {
            return new FeatureCheckerResult(3);
        }
    }

    private GooglePayAccessor() {
    }

    @Override
    public void init(final Context context) {
        // Test is the default, and only a live backend switches to production, so every non-live
        // backend runs against the test wallet.
        int environment = WalletConstants.ENVIRONMENT_TEST;
        if (BackendManager.getActiveBackend().isLiveEnvironment()) {
            environment = WalletConstants.ENVIRONMENT_PRODUCTION;
        }
        final Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(environment)
                .build();
        // The client is built on the application context rather than the passed context, so it is
        // tied to the app's lifetime instead of the caller's.
        mPaymentsClient = Wallet.getPaymentsClient(context.getApplicationContext(),
                                                   walletOptions);
        // The readiness request offers the fixed default card networks and carries no tokenization
        // specification.
        final IsReadyToPayRequest request = IsReadyToPayRequest
                .fromJson(getIsReadyToPayRequest().toString());
        // The listener runs later. Until it runs, and after an ApiException, isReadyToPay keeps
        // reporting the previous value, which is false for a fresh instance.
        mPaymentsClient.isReadyToPay(request).addOnCompleteListener(
                task -> {
                    try {
                        mIsReadyToPay = task.getResult(ApiException.class);
                    } catch (final ApiException e) {
                        LogCat.w(TAG, "isReadyToPay exception=" + e.getMessage());
                    }
                });

        // This registration is what lets onPurchaseFinished reset mPaymentData; each init call
        // registers again.
        RenteroLibraryInternal.addPurchaseEventListener(this);
    }

    public static GooglePayAccessor getInstance() {
        // Created lazily on the first call. After clearGpayAccessor the next call creates a fresh
        // instance with no client, so init must run again before startPayment.
        if (sInstance == null) {
            sInstance = new GooglePayAccessor();
        }
        return sInstance;
    }

    @Override
    public void startPayment(final Activity activity,
                             final InitParametersGooglePay initParametersGooglePay,
                             final int requestCode,
                             final BigDecimal totalPrice) {
        final PaymentDataRequest request = PaymentDataRequest
                .fromJson(getPaymentDataRequest(initParametersGooglePay, totalPrice).toString());
        // AutoResolveHelper shows the Google Pay sheet and delivers its outcome to the activity's
        // result callback under requestCode. handleAppResult then takes that callback's result
        // code and intent.
        AutoResolveHelper.resolveTask(mPaymentsClient.loadPaymentData(request), activity,
                                      requestCode);
    }

    private JSONObject getBaseRequest()
            throws JSONException {
        // Every request starts from this version pair, Google Pay API 2.0, and the two request
        // builders add their own keys to it.
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    private JSONObject getTokenizationSpecification(
            final InitParametersGooglePay initParametersGooglePay) throws JSONException {
        final JSONObject tokenizationSpecification = new JSONObject();

        // Tokens go through a payment gateway; both the gateway name and the merchant ID at that
        // gateway come from the init parameters.
        tokenizationSpecification.put("type", "PAYMENT_GATEWAY");
        tokenizationSpecification.put(
                "parameters", new JSONObject()
                        .put("gateway", initParametersGooglePay.getGateway())
                        .put("gatewayMerchantId",
                             initParametersGooglePay.getGatewayMerchantId())
        );

        return tokenizationSpecification;
    }

    private JSONArray getAllowedCardNetworks(
            final InitParametersGooglePay initParametersGooglePay) {
        final JSONArray allowedCardNetworks = new JSONArray();

        // A null network list gives an empty array, not the defaults; the default networks are
        // used only for the readiness check.
        if (initParametersGooglePay.getSupportedCardNetworks() == null) {
            return allowedCardNetworks;
        }

        for (final String allowedCardNetwork : initParametersGooglePay
                .getSupportedCardNetworks()) {
            // Locale.ROOT makes upper-casing independent of the device locale, so ["visa",
            // "mastercard"] becomes ["VISA", "MASTERCARD"] on every device.
            allowedCardNetworks.put(allowedCardNetwork.toUpperCase(Locale.ROOT));
        }

        return allowedCardNetworks;
    }

    private JSONArray getDefaultCardNetworks() {
        final JSONArray allowedCardNetworks = new JSONArray();

        allowedCardNetworks.put("MASTERCARD");
        allowedCardNetworks.put("VISA");
        allowedCardNetworks.put("AMEX");

        return allowedCardNetworks;
    }

    private JSONArray getAllowedCardAuthMethods() {
        final JSONArray allowedCardAuthMethods = new JSONArray();

        // Always present, so a live backend accepts only CRYPTOGRAM_3DS.
        allowedCardAuthMethods.put("CRYPTOGRAM_3DS");

        // Outside the live environment, PAN_ONLY is allowed as well.
        if (!BackendManager.getActiveBackend().isLiveEnvironment()) {
            allowedCardAuthMethods.put("PAN_ONLY");
        }

        return allowedCardAuthMethods;
    }

    private JSONObject getBaseCardPaymentMethod(
            final InitParametersGooglePay initParametersGooglePay) throws JSONException {
        return getBaseCardPaymentMethod(getAllowedCardNetworks(initParametersGooglePay));
    }

    private JSONObject getBaseCardPaymentMethod() throws JSONException {
        return getBaseCardPaymentMethod(getDefaultCardNetworks());
    }

    /**
     * Shared body of both overloads: the CARD type, the auth methods for the current environment,
     * the given networks, and billingAddressRequired set to true.
     */
    private JSONObject getBaseCardPaymentMethod(
            final JSONArray allowedCardNetworks) throws JSONException {
        final JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");

        final JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", getAllowedCardAuthMethods());
        parameters.put("allowedCardNetworks", allowedCardNetworks);
        parameters.put("billingAddressRequired", true);

        cardPaymentMethod.put("parameters", parameters);

        return cardPaymentMethod;
    }

    private JSONObject getCardPaymentMethod(
            final InitParametersGooglePay initParametersGooglePay) throws JSONException {
        final JSONObject cardPaymentMethod = getBaseCardPaymentMethod(initParametersGooglePay);
        // Only the payment request gets a tokenization specification; the readiness request's card
        // method has none.
        cardPaymentMethod.put("tokenizationSpecification",
                              getTokenizationSpecification(initParametersGooglePay));

        return cardPaymentMethod;
    }

    private static JSONObject getTransactionInfo(
            final InitParametersGooglePay initParametersGooglePay,
            final BigDecimal totalPrice) throws JSONException {
        // The price is sent as the string FormatUtils.formatPrice returns for a '.' separator and
        // 2 as the precision argument. It goes with status FINAL, the currency from the init
        // parameters and the fixed country code DE.
        final String totalPriceWithDot = FormatUtils.formatPrice(totalPrice, '.', 2);
        final JSONObject transactionInfo = new JSONObject();
        transactionInfo.put("totalPrice", totalPriceWithDot);
        transactionInfo.put("totalPriceStatus", "FINAL");
        transactionInfo.put("currencyCode", initParametersGooglePay.getCurrency());
        transactionInfo.put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE");
        transactionInfo.put("countryCode", "DE");

        return transactionInfo;
    }

    private static JSONObject getMerchantInfo(final InitParametersGooglePay initParametersGooglePay)
            throws JSONException {
        final JSONObject merchantInfo = new JSONObject()
                .put("merchantId", initParametersGooglePay.getMerchantId())
                .put("merchantName", initParametersGooglePay.getMerchantName());

        return merchantInfo;
    }

    private JSONObject getIsReadyToPayRequest() {
        try {
            final JSONObject isReadyToPayRequest = getBaseRequest();
            isReadyToPayRequest.put("allowedPaymentMethods",
                                    new JSONArray().put(getBaseCardPaymentMethod()));

            return isReadyToPayRequest;
        } catch (final JSONException e) {
            return new JSONObject();
        }
    }

    private JSONObject getPaymentDataRequest(
            final InitParametersGooglePay initParametersGooglePay,
            final BigDecimal totalPrice) {
        try {
            final JSONObject paymentDataRequest = getBaseRequest();
            paymentDataRequest.put("allowedPaymentMethods",
                                   new JSONArray().put(getCardPaymentMethod(
                                           initParametersGooglePay)));
            paymentDataRequest.put("transactionInfo",
                                   getTransactionInfo(initParametersGooglePay, totalPrice));
            paymentDataRequest.put("merchantInfo",
                                   getMerchantInfo(initParametersGooglePay));
            // Besides the billing address requested by the card method, the payment request also
            // asks for the payer's email.
            paymentDataRequest.put("emailRequired", true);

            return paymentDataRequest;
        } catch (final JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public boolean handleAppResult(final int resultCode, final Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // RESULT_OK returns true even when the intent holds no PaymentData; in that case
                // mPaymentData keeps its previous value.
                final PaymentData paymentData = PaymentData.getFromIntent(data);
                if (paymentData != null) {
                    mPaymentData = JsonParser.parseString(paymentData.toJson());
                }
                return true;
            // Errors are logged with status message and code and reported as false. Every other
            // code, cancellation included, also gives false.
            case AutoResolveHelper.RESULT_ERROR:
                final Status status = AutoResolveHelper.getStatusFromIntent(data);
                if (status != null) {
                    LogCat.v(GooglePayAccessor.TAG,
                             "handleAppResult status=" + status.getStatusMessage() + "(" + status
                                     .getStatusCode() + ")");
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Clears the singleton instance; the next {@link #getInstance()} call creates a new one.
     */
    public static void clearGpayAccessor() {
        GooglePayAccessor.sInstance = null;
    }

    @Override
    public JsonElement getGooglePayPaymentData() {
        return mPaymentData;
    }

    @Override
    public boolean isReadyToPay() {
        return mIsReadyToPay;
    }

    @Override
    public void onPurchaseFinished(final boolean hasTickets, final boolean hasCredits) {
        // After each finished purchase getGooglePayPaymentData returns null until the next
        // successful result. An interrupted purchase leaves the data in place.
        mPaymentData = null;
    }

    @Override
    public void onPurchaseInterrupted() {
    }

}
