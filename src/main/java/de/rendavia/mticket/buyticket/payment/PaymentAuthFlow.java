/*
 * Decides whether a purchase needs a separate payment authorization by narrowing one boolean
 * through a fixed chain of checks. The chain covers the backend switch, the auth type and payment
 * method, the cart contents, vouchers and an explicit skip, and the item variant also checks
 * account fields. The flag starts true and no step can set it back to true once it is cleared. A
 * false result therefore persists for every later call on the same instance.
 */
package de.rendavia.mticket.buyticket.payment;

import de.rendavia.mticket.session.MobileShopAuthType;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.model.cartprice.Cart;
import de.rendavia.mticket.model.cartprice.CartPriceResponse;

public final class PaymentAuthFlow {

    private boolean authRequired = true;

    public final boolean checkAuthRequired(
            MobileShopAuthType authType,
            boolean hasCustomProduct,
            String tariffId,
            Cart cart,
            String paymentMethodId,
            boolean skipPaymentAuth) {
        authRequired = authRequired
                && BackendRegistry.requireActiveBackend().isPaymentAuthEnabled();
        disableAuthIfUnsupported(authType, hasCustomProduct, paymentMethodId);
        updateAuthState(cart, tariffId);
        authRequired = authRequired
                && !cart.hasVouchers()
                && !skipPaymentAuth;
        return authRequired;
    }

    final boolean checkAuthRequiredForItem(
            MobileShopAuthType authType,
            boolean hasCustomProduct,
            String tariffId,
            CartPriceResponse cartPriceResponse,
            String paymentMethodId,
            boolean skipPaymentAuth) {
        authRequired = authRequired
                && BackendRegistry.requireActiveBackend().isPaymentAuthEnabled();
        disableAuthIfUnsupported(authType, hasCustomProduct, paymentMethodId);
        updateAuthState(cartPriceResponse.getCart(), tariffId);
        authRequired = authRequired
                && !cartPriceResponse.getCart().hasVouchers()
                && !skipPaymentAuth;
        // Only the item variant also clears the flag when the price response carries account
        // fields.
        authRequired = authRequired
                && !cartPriceResponse.hasAccountFields();
        return authRequired;
    }

    private void updateAuthState(final Cart cart, final String tariffId) {
        if (authRequired) {
            // With cart checking on, auth stays only for an empty cart or a cart holding exactly
            // the tariff's product. One matching product keeps it, while two products, or one
            // product that does not match, clear it.
            authRequired = BackendRegistry.requireActiveBackend().isAuthRequiredForCart()
                    ? !(cart.getProducts().size() > 0
                    && (cart.getProducts().size() > 1 || cart.findProduct(tariffId) == null))
                    : true;
        }
    }

    private void disableAuthIfUnsupported(
            final MobileShopAuthType authType,
            boolean hasCustomProduct,
            String paymentMethodId) {

        // Outside AUTHORIZATION mode, auth survives only with a custom product, backend support
        // and a method other than "none". paymentMethodId must be non-null to reach the equals
        // call.
        if (authRequired && authType != MobileShopAuthType.AUTHORIZATION) {
            if (!hasCustomProduct
                    || !BackendRegistry.requireActiveBackend().isAuthorizationSupported()
                    || paymentMethodId.equals("none")) {
                authRequired = false;
            }
        }
    }
}
