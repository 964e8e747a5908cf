package de.rendavia.mticket.buyticket.payment;

import com.google.gson.JsonElement;

import de.rendavia.mticket.BrowserUris;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.googlepay.GooglePayAccessor;
import de.rendavia.mticket.magnes.MagnesAccessor;
import de.rendavia.mticket.model.payment.Payment;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.modelutils.BlockUtils;

import java.util.HashMap;
import java.util.Map;

public class PaymentUtil {

    private PaymentUtil() {
        //hide constructor
    }

    /**
     * Fills the given field map with generated Magnes GUID and done/abort- URI (if necessary).
     * This method will generate the GUID only if the payment contains a field named
     * <code>magnes_guid</code>. The done/abort URI will only be generated if necessary for the given payment.
     *
     * @param activity      the <code>RenteroActivity</code> that is required to generate URIs, if necessary.
     * @param payment       the payment (or <code>null</code>)
     * @param fieldMap      the field map to fill (or <code>null</code> to create a new map)
     */
    public static void fillHiddenFields(final RenteroActivity activity, final Payment payment, Map<String, String> fieldMap) {
        // Checked before anything else because URI generation and Magnes init need the activity,
        // even when payment is null.
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }

        // A locally created map is never returned, so entries written into it are lost to the
        // caller; pass a map to see results.
        if (fieldMap == null) {
            fieldMap = new HashMap<>(3);
        }

        // A null payment leaves the map untouched.
        if (payment == null) {
            return;
        }

        final BaseLayoutField doneUrlField = BlockUtils.getFieldByName(
                payment.getLayoutBlocks(),
                "done_url");

        final BaseLayoutField cancelUrlField = BlockUtils.getFieldByName(
                payment.getLayoutBlocks(),
                "cancel_url");

        // generateUriPair runs once here so done and cancel URIs come from the same pair.
        if (doneUrlField != null || cancelUrlField != null) {
            final BrowserUris.UriPair urlPair = activity.getRedirectUrls();
            if (doneUrlField != null) {
                fieldMap.put("done_url", urlPair.getDoneUri().toString());
            }
            if (cancelUrlField != null) {
                fieldMap.put("cancel_url", urlPair.getCancelUri().toString());
            }
        }

        final BaseLayoutField field = BlockUtils.getFieldByName(payment.getLayoutBlocks(), "magnes_guid");
        if (field != null) {
            // The GUID is only produced when the payment layout asks for magnes_guid, so Magnes
            // init runs only for such payments.
            fieldMap.put("magnes_guid", MagnesAccessor.getInstance().init(activity));
        }

        final BaseLayoutField googlePayField = BlockUtils.getFieldByName(payment.getLayoutBlocks(), "google_pay_payment_data");
        if (googlePayField != null) {
            final JsonElement paymentData = GooglePayAccessor.getInstance().getGooglePayPaymentData();
            // A missing or JSON null result adds no entry, so the key is absent rather than
            // holding "null".
            if (paymentData != null && !paymentData.isJsonNull()) {
                fieldMap.put("google_pay_payment_data", GsonUtils.getGson().toJson(paymentData));
            }
        }

        if ("mobile_pay_mobile_pay".equals(payment.getId())) {
            // This payment id gets its own generated pair, separate from the one used for done_url
            // and cancel_url.
            fieldMap.put("redirectUri", activity.getRedirectUrls().getDoneUri().toString());
        }

    }
}
