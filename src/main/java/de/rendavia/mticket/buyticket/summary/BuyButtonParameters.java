package de.rendavia.mticket.buyticket.summary;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.FormatUtils;
import de.rendavia.mticket.fragment.context.CartContext;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.helper.JWTHelper;
import de.rendavia.mticket.model.cartprice.CartPriceResponse;
import de.rendavia.mticket.model.payment.Payment;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rentero.mobile.android.R;

import java.math.BigDecimal;

/**
 * Class handles buy button parameters. Parameters contains ident and text depending on user state.
 */
class BuyButtonParameters {

    private String buttonIdent;
    private String buttonText;

    /**
     * Initializes button parameters for logged in user.
     *
     * @param context         is activity
     * @param priceTotal      is total price for products
     * @param isCreditPayment is true only if all payment selections of the payable cart items are
     *                        credit payments
     */
    void invokeLoggedIn(final Activity context,
                        final BigDecimal priceTotal,
                        final boolean isCreditPayment) {

        // The fingerprint checkbox preference defaults to true when never stored, so fingerprint
        // confirmation is on until the user turns it off.
        final boolean cbxFingerPrint = SharedPrefs.readBoolean(context,
                MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true);

        // Fingerprint wording is only considered when the permission is granted and the JWT is
        // long lasting; otherwise the plain confirm text and ident are used.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED
                && JWTHelper.isJWTLongLasting(context)) {

            handleFingerPrint(cbxFingerPrint, context, priceTotal, isCreditPayment);
        } else {
            setDefaultValues(context);
        }

    }

    private void setDefaultValues(final Context context) {
        buttonText = context.getString(R.string.eos_ms_rentero_btn_summary_confirm);
        buttonIdent = context.getString(R.string.eos_ms_rentero_tracking_summary_button_confirm);
    }

    /**
     * Initializes button parameters for not logged in user.
     *
     * @param payment             payment with additional data for button parameters designation
     * @param context             is activity
     * @param cartContextProvider provides the cart price response
     * @param cartContext         is used to get cart status
     */
    void invokeUnregistered(final Payment payment, final Activity context, CartContextProvider cartContextProvider,
                            final CartContext cartContext) {

        // The tracking ident is the same on every branch for unregistered users; only the visible
        // text varies.
        buttonIdent = context.getString(R.string.eos_ms_rentero_tracking_summary_button_buy);

        // An additional payment step takes priority, so no price is shown on the button then.
        if (payment.hasAdditionalStep()) {
            buttonText = context.getString(R.string.eos_ms_button_proceed_payment);
        } else {

            final CartPriceResponse cartPriceResponse = cartContextProvider.getCartContext().getCartPriceResponse();
            // A fee total overrides the cart total. This branch reads the currency from
            // cartPriceResponse, so it is only taken when a price response is present.
            if (payment.hasFee() && payment.getFee().hasTotalPrice() && cartPriceResponse != null) {
                final BigDecimal cartValue = payment.getFee().getTotalPrice();
                final String currencyCode = cartPriceResponse.getCart().getCurrency();
                buttonText = String.format(context.getString(R.string.eos_ms_button_buy), FormatUtils.formatPrice(cartValue, currencyCode));
            } else {
                if (cartPriceResponse != null) {
                    final BigDecimal cartValue = cartPriceResponse.getCart().getTotalPrice();
                    final String currencyCode = cartPriceResponse.getCart().getCurrency();
                    // Only an exact zero total, for instance 0.00, picks the zero-price texts; a
                    // null total falls to the formatted price branch.
                    if (cartValue != null && cartValue.compareTo(BigDecimal.ZERO) == 0) {
                        if (cartContext.hasOnlyCredits()) {
                            buttonText = context.getString(R.string.eos_ms_button_buy_validate);
                        } else {
                            buttonText = context.getString(R.string.eos_ms_button_buy_price_zero);
                        }
                    } else {
                        buttonText = String.format(context.getString(R.string.eos_ms_button_buy),
                                FormatUtils.formatPrice(cartValue, currencyCode));
                    }
                } else {
                    // With no price response the button text carries no amount.
                    buttonText = context.getString(R.string.eos_ms_button_buy_without_price);
                }
            }
        }
    }

    /**
     * Handles all parameters used for fingerprint authentication.
     *
     * @param cbxFingerPrint               is true if fingerPrint is allowed in user preferences
     * @param context                      is activity
     * @param priceTotal                   is total price of all products
     * @param hasOnlyCreditPayments        is true only if all payable cart items have only credit payment
     */
    private void handleFingerPrint(final boolean cbxFingerPrint, final Activity context, final BigDecimal priceTotal, boolean hasOnlyCreditPayments) {
        final FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);

        // All four conditions must hold: user preference, backend feature, sensor present and at
        // least one enrolled fingerprint; any one missing falls back to the defaults.
        if (cbxFingerPrint && BackendManager.getActiveBackend().hasFeatureFingerprint() &&
                fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
            // compareTo is used so that 0 and 0.00 both count as zero, which equals would not.
            if (priceTotal != null && priceTotal.compareTo(BigDecimal.ZERO) == 0) {
                if (hasOnlyCreditPayments) {
                    buttonText = context.getString(R.string.eos_ms_rentero_btn_summary_confirm_fingerprint_validate);
                } else {
                    buttonText = context.getString(R.string.eos_ms_rentero_btn_summary_confirm_fingerprint_price_zero);
                }
            } else {
                buttonText = context.getString(R.string.eos_ms_rentero_btn_summary_confirm_fingerprint);
            }

            // The ident is set once for all fingerprint texts, so tracking does not tell the
            // zero-price variants apart.
            buttonIdent = context.getString(R.string.eos_ms_rentero_tracking_summary_button_confirm_by_fingerprint);
        } else {
            setDefaultValues(context);
        }
    }

    String getButtonIdent() {
        return buttonIdent;
    }

    String getButtonText() {
        return buttonText;
    }

    /**
     * Lets callers replace the text chosen by the invoke methods; the ident stays as it was.
     */
    void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
