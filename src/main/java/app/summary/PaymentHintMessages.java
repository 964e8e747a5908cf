/*
 * Builds the title and message of a payment hint dialog from string resources.
 * buildFingerprintMessage picks either a fingerprint confirmation text or a fallback, and
 * buildPriceMessage states the charge from the payment and the stored cart price. Callers run one
 * builder, then read getTitle and getMessage. Zero totals are found with compareTo, so 0.00 counts
 * as zero just as 0 does.
 */
package app.summary;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.cart.CartContext;
import app.cart.CartContextStorage;
import app.fingerprint.FingerprintAvailability;
import app.payment.Payment;
import app.prefs.SharedPrefs;
import app.profile.CurrencyFormatter;
import app.set.TokenUtils;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.model.cartprice.CartPriceResponse;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import java.math.BigDecimal;

final class PaymentHintMessages {

    private String title;
    private String message;

    final void buildFingerprintMessage(FragmentActivity activity, BigDecimal totalPrice, boolean hasOnlyCredits) {
        Context messageContext;
        int messageRes;
        boolean confirmationEnabled = SharedPrefs.getBoolean(activity, MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true);
        // A result of 0 is PackageManager.PERMISSION_GRANTED. Without the permission or valid
        // tickets, the outer else branch sets both the fallback title and the fallback message.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.USE_FINGERPRINT") == 0 && TokenUtils.hasValidTickets(activity)) {
            FingerprintAvailability fingerprint = FingerprintAvailability.from(activity);
            // All four conditions must hold for the fingerprint texts. If any one fails, the same
            // fallback title and message as the outer else branch are used.
            if (!(confirmationEnabled && BackendRegistry.requireActiveBackend().isFingerprintPaymentEnabled() && fingerprint.isHardwareDetected() && fingerprint.hasEnrolledFingerprints())) {
                setMessage(activity.getString(2132017620));
                title = activity.getString(2132017872);
                return;
            } else if (totalPrice == null || totalPrice.compareTo(BigDecimal.ZERO) != 0) {
                setMessage(activity.getString(2132017621));
            } else {
                if (hasOnlyCredits) {
                    messageContext = activity;
                    messageRes = 2132017623;
                } else {
                    messageContext = activity;
                    messageRes = 2132017622;
                }
                setMessage(messageContext.getString(messageRes));
            }
        } else {
            setMessage(activity.getString(2132017620));
            title = activity.getString(2132017872);
            return;
        }
        // Only the two fingerprint branches reach this line, and they share this title.
        title = activity.getString(2132017873);
    }

    final void buildPriceMessage(Payment payment, FragmentActivity activity, CartContextStorage cartContextStorage, CartContext cartContext) {
        String text;
        // The title is set before any early return, so every path of this method shows it.
        title = activity.getString(2132017869);
        if (payment.hasAdditionalStep()) {
            setMessage(activity.getString(2132017305));
            return;
        }
        CartPriceResponse cartPriceResponse = cartContextStorage.getCartContext().getCartPriceResponse();
        // Without a fee amount the cart total is shown; with one, the fee amount is formatted in
        // the cart's currency further down.
        if (!payment.hasFee() || !payment.getFee().hasAmount()) {
            if (cartPriceResponse != null) {
                BigDecimal totalPrice = cartPriceResponse.getCart().getTotalPrice();
                String currency = cartPriceResponse.getCart().getCurrency();
                // Example: a total of 12.50 is formatted with the cart currency, while 0.00 picks
                // one of two fixed texts by whether the cart holds only credits.
                if (totalPrice == null || totalPrice.compareTo(BigDecimal.ZERO) != 0) {
                    text = String.format(activity.getString(2132017293), new Object[]{CurrencyFormatter.formatCurrency(totalPrice, currency)});
                } else if (cartContext.getHasOnlyCredits()) {
                    text = activity.getString(2132017298);
                } else {
                    text = activity.getString(2132017295);
                }
                setMessage(text);
                return;
            }
            setMessage(activity.getString(2132017300));
            return;
        }
        // Without a cart price response the currency is unknown, so the same text as above is
        // shown.
        if (cartPriceResponse == null) {
            setMessage(activity.getString(2132017300));
            return;
        }
        setMessage(String.format(activity.getString(2132017293), new Object[]{CurrencyFormatter.formatCurrency(payment.getFee().getAmount(), cartPriceResponse.getCart().getCurrency())}));
    }

    final String getMessage() {
        return message;
    }

    final String getTitle() {
        return title;
    }

    final void setMessage(String text) {
        message = text;
    }
}
