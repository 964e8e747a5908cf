package de.rendavia.mticket.buyticket.payment;

import app.keystore.CollectionUtils;

import de.rendavia.mticket.RenteroActivity;

import java.util.HashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.model.product.ProductField;
import de.rendavia.mticket.BrowserUris;
import app.pay.googlepay.GooglePayHelper;
import magnes.MagnesHelper;
import app.payment.Payment;

/**
 * Obtains the parameters that are needed to generate a redirect to the payment page.
 */
public final class PaymentRedirectParams {

    /**
     * Populates HashMap with the parameters that are needed to generate a redirect to the payment page.
     *
     */
    public static void populateParams(final RenteroActivity activity,
            final Payment choice,
            final HashMap params) {

        // A null activity is a caller error, while a null payment choice below just adds nothing.
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }

        if (choice == null) {
            return;
        }

        // Redirect URLs are added only when the payment's layout blocks contain the matching
        // field, so the backend gets only what it asks for.
        ProductField doneUrlField = CollectionUtils.findProductById("done_url",
                choice.getLayoutBlocks());
        ProductField cancelUrlField = CollectionUtils.findProductById("cancel_url",
                choice.getLayoutBlocks());

        // Add done and cancel URLs if the payment asks for them
        if (doneUrlField != null || cancelUrlField != null) {
            // Fetched once and only when at least one URL field is present.
            BrowserUris.UriPair redirectUrls = activity.getRedirectUrls();

            if (doneUrlField != null) {
                params.put("done_url", redirectUrls.getDoneUri().toString());
            }
            if (cancelUrlField != null) {
                params.put("cancel_url", redirectUrls.getCancelUri().toString());
            }
        }

        //add MAGNES payment method parameter if present
        if (CollectionUtils.findProductById("magnes_guid", choice.getLayoutBlocks()) != null) {
            // Adds a device GUID only when the payment lists a magnes_guid field.
            params.put("magnes_guid", MagnesHelper.getInstance().getGuid(activity));
        }

        //add Google Pay payment method parameter if present
        if (CollectionUtils.findProductById("google_pay_payment_data", choice.getLayoutBlocks()) != null) {
            final JsonElement paymentData = GooglePayHelper.getInstance().getPaymentData();
            // Both Java null and JSON null are skipped, so the key is left out rather than sent as
            // "null".
            if (paymentData != null && !(paymentData instanceof JsonNull)) {
                params.put("google_pay_payment_data", GsonFactory.getGson().toJson(paymentData));
            }
        }

        // Mobile pay gets the done URL as redirect URI
        if ("mobile_pay_mobile_pay".equals(choice.getId())) {
            // Added by payment id regardless of layout blocks; it reuses the done URL.
            params.put("redirectUri", activity.getRedirectUrls().getDoneUri().toString());
        }
    }
}
