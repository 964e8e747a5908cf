/*
 * Wraps Google Pay through the Wallet API as a lazily created singleton. initialize must run
 * first: it creates the PaymentsClient for the production or test environment chosen by the active
 * backend. It also starts an asynchronous readiness check and registers the helper as a listener
 * with LibraryInternal. requestPayment builds a gateway-tokenized request and launches it through
 * AutoResolveHelper. The host activity must forward the result to onActivityResult, which stores
 * the returned PaymentData as a JSON tree. Any state-change notification clears that stored
 * result.
 */
package app.pay.googlepay;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.manifest.dialog.StateChangeListener;
import app.manifest.dialog.TitleResolver;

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

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.Logger;

import json.JsonParser;

import app.payment2.InitParametersGooglePay;
import app.profile.CurrencyFormatter;

import library.LibraryInternal;

import java.math.BigDecimal;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GooglePayHelper implements StateChangeListener {
    /**
     * Set to null by resetInstance, so the next getInstance creates a helper with no client, no
     * readiness flag and no payment data.
     */
    private static GooglePayHelper instance;
    /**
     * Assigned only in initialize; requestPayment uses it directly, so initialize has to run
     * first.
     */
    private PaymentsClient paymentsClient;
    /**
     * Written only by the readiness task's completion listener. It stays false until that task
     * succeeds and keeps its previous value if the task throws ApiException.
     */
    private boolean readyToPay;
    private JsonElement paymentData;

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Builds a CARD method that always allows CRYPTOGRAM_3DS and also allows PAN_ONLY when the
     * active backend is not production. Billing address is always required. Both the readiness
     * probe and the payment request use this method.
     */
    private static JSONObject buildCardPaymentMethod(JSONArray cardNetworks) throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");

        JSONObject parameters = new JSONObject();
        JSONArray allowedAuthMethods = new JSONArray();
        allowedAuthMethods.put("CRYPTOGRAM_3DS");

        if (!BackendRegistry.requireActiveBackend().isProduction()) {
            allowedAuthMethods.put("PAN_ONLY");
        }

        parameters.put("allowedAuthMethods", allowedAuthMethods);
        parameters.put("allowedCardNetworks", cardNetworks);
        parameters.put("billingAddressRequired", true);

        cardPaymentMethod.put("parameters", parameters);
        return cardPaymentMethod;
    }

    /**
     * Adds a PAYMENT_GATEWAY tokenization spec with the gateway name and merchant ID from
     * initParams. A null network list produces an empty allowedCardNetworks array.
     */
    private static JSONObject buildGatewayPaymentMethod(InitParametersGooglePay initParams) throws JSONException {
        JSONArray allowedCardNetworks = new JSONArray();
        if (initParams.getSupportedCardNetworks() != null) {
            for (String network : initParams.getSupportedCardNetworks()) {
                // Locale.ROOT keeps the upper-casing independent of the device locale; for
                // example, "visa" always becomes "VISA".
                allowedCardNetworks.put(network.toUpperCase(Locale.ROOT));
            }
        }

        JSONObject cardPaymentMethod = buildCardPaymentMethod(allowedCardNetworks);

        JSONObject tokenizationParams = new JSONObject();
        tokenizationParams.put("type", "PAYMENT_GATEWAY");
        JSONObject gatewayParams = new JSONObject();
        gatewayParams.put("gateway", initParams.getGateway());
        gatewayParams.put("gatewayMerchantId", initParams.getGatewayMerchantId());
        tokenizationParams.put("parameters", gatewayParams);
        cardPaymentMethod.put("tokenizationSpecification", tokenizationParams);

        return cardPaymentMethod;
    }

    public static GooglePayHelper getInstance() {
        if (instance == null) {
            instance = new GooglePayHelper();
        }
        return instance;
    }

    /**
     * The total is marked FINAL and formatted by CurrencyFormatter. Currency comes from
     * initParams, while the country code is fixed to DE and the checkout option requests immediate
     * purchase.
     */
    private static JSONObject buildTransactionInfo(InitParametersGooglePay initParams, BigDecimal totalPrice) throws JSONException {
        JSONObject tranInfo = new JSONObject();
        tranInfo.put("totalPrice", CurrencyFormatter.formatDecimal(totalPrice));
        tranInfo.put("totalPriceStatus", "FINAL");
        tranInfo.put("currencyCode", initParams.getCurrency());
        tranInfo.put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE");
        tranInfo.put("countryCode", "DE");

        return tranInfo;
    }

    public static TitleResolver checkAvailability(Context activity) {
        // 0 is ConnectionResult.SUCCESS. The result is TitleResolver(0) only when the backend
        // enables Google Pay and Play services report success; every other case gets
        // TitleResolver(3).
        if (BackendRegistry.requireActiveBackend().isGooglePayEnabled() && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0) {
            return new TitleResolver(0);
        }
        return new TitleResolver(3);
    }

    public JsonElement getPaymentData() {
        return paymentData;
    }

    // -1 is RESULT_OK, 1 is AutoResolveHelper.RESULT_ERROR
    public boolean onActivityResult(int resultCode, Intent data) {
        // Only the result code is inspected, so the caller must first make sure the result belongs
        // to request code 29 from requestPayment. An error status is read for logging only, and
        // the method returns false. Any other code, such as a cancellation, also returns false.
        switch (resultCode) {
            case 1:
                Status status = AutoResolveHelper.getStatusFromIntent(data);
                if (status != null) {
                    status.getStatusMessage();
                    status.getStatusCode();
                    int level = Logger.level;
                }
                return false;
            case -1:
                PaymentData paymentData = PaymentData.getFromIntent(data);
                if (paymentData != null) {
                    // Overwrites any earlier result. If the intent carries no PaymentData, the old
                    // value is kept, but true is still returned.
                    this.paymentData = JsonParser.parse(paymentData.toJson());
                }
                return true;
            default:
                return false;
        }
    }

    public void initialize(Context activity) {
        int wEnv;
        if (BackendRegistry.requireActiveBackend().isProduction()) {
            wEnv = WalletConstants.ENVIRONMENT_PRODUCTION;
        } else {
            wEnv = WalletConstants.ENVIRONMENT_TEST;
        }

        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(wEnv)
                .build();

        // The application context is used so the client does not keep a reference to the passed
        // activity.
        this.paymentsClient = Wallet.getPaymentsClient(activity.getApplicationContext(), walletOptions);

        JSONObject isReadyToPayJson = null;
        try {
            isReadyToPayJson = new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0);
            // The readiness probe uses a fixed list of networks: Mastercard, Visa and Amex. This
            // list is independent of the networks initParams later supplies to requestPayment.
            JSONArray allowedCardNetworks = new JSONArray()
                    .put("MASTERCARD")
                    .put("VISA")
                    .put("AMEX");
            isReadyToPayJson.put("allowedPaymentMethods", new JSONArray()
                    .put(buildCardPaymentMethod(allowedCardNetworks)));
        } catch (JSONException e) {
            isReadyToPayJson = new JSONObject();
        }
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());
        // The listener runs asynchronously, so isReadyToPay can still return false right after
        // initialize returns.
        paymentsClient.isReadyToPay(request)
                .addOnCompleteListener(task -> {
                    try {
                        readyToPay = task.getResult(ApiException.class);
                    } catch (ApiException exception) {
                        exception.getMessage();
                        int level = Logger.level;
                    }
                });
        // Registration is what lets onStateChanged clear stored payment data.
        LibraryInternal.addConfigListener(this);
    }

    @Override
    public void onStateChanged(boolean enabled, boolean changed) {
        // Both flags are ignored; every notification drops the last payment result.
        paymentData = null;
    }

    public boolean isReadyToPay() {
        return readyToPay;
    }

    public void requestPayment(FragmentActivity activity, InitParametersGooglePay initParams, BigDecimal totalPrice) {
        JSONObject paymentDataRequestJson = null;
        try {
            paymentDataRequestJson = new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
            paymentDataRequestJson.put("allowedPaymentMethods", new JSONArray().put(buildGatewayPaymentMethod(initParams)));
            paymentDataRequestJson.put("transactionInfo", buildTransactionInfo(initParams, totalPrice));
            paymentDataRequestJson.put("merchantInfo", new JSONObject()
                    .put("merchantId", initParams.getMerchantId())
                    .put("merchantName", initParams.getMerchantName()));
            paymentDataRequestJson.put("emailRequired", true);
        } catch (JSONException e) {
            paymentDataRequestJson = new JSONObject();
        }

        PaymentDataRequest request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString());
        // 29 is the request code the activity receives with the result. AutoResolveHelper shows
        // the payment sheet and delivers the outcome to the activity's onActivityResult, which
        // should call this helper's onActivityResult.
        AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), activity, 29);
    }
}
