/*
 * Decides whether quick buy may be offered by running five checks in a fixed order against one
 * shared boolean that starts true and can only become false. The entry point, isQuickBuyAvailable,
 * checks the active backend's quick-buy feature first. It then checks the login or
 * anonymous-purchase state, then the cart contents, then vouchers, then account fields, and
 * returns the flag. Once the flag is false, later checks skip their backend or cart queries. The
 * flag is never reset, so an instance that has answered false keeps answering false.
 */
package de.rendavia.mticket.buyticket.payment;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.cartprice.Cart;
import de.rendavia.mticket.model.cartprice.CartPriceResponse;
import de.rendavia.mticket.session.MobileShopAuthType;

/**
 * Class to test if quick buy feature should be available in current context.
 */
class QuickBuyValidator {

    private boolean isQuickBuyAvailable = true;

    private void validateLicenseQuickCheckout() {
        isQuickBuyAvailable = isQuickBuyAvailable && BackendManager.getActiveBackend().hasFeatureQuickBuy();
    }

    private void validateLoggedIn(final MobileShopAuthType authType,
                                  final boolean isAnonymousPurchasable,
                                  final String anonymousType) {
        if (!isQuickBuyAvailable) {
            return;
        }

        // Authorized users pass this check. Anyone else fails if anonymous purchase is not allowed
        // for the item, is not supported by the backend, or has the type "none". anonymousType
        // must be non-null when the first two conditions hold.
        if (authType != MobileShopAuthType.AUTHORIZATION &&
                (!isAnonymousPurchasable ||
                        !BackendManager.getActiveBackend().hasFeatureAnonymousPurchase() ||
                        anonymousType.equals("none")
                )) {
            isQuickBuyAvailable = false;
        }
    }

    private void validateLicenseCart(final Cart cart,
                                     final String guid) {
        if (!isQuickBuyAvailable) {
            return;
        }

        // Without the shopping-cart feature the cart contents are ignored. The assignment in the
        // else branch keeps the flag true, because a false flag already returned above.
        if (BackendManager.getActiveBackend().hasFeatureShoppingCart()) {
            isQuickBuyAvailable = validateCartContent(cart, guid);
        } else {
            isQuickBuyAvailable = true;
        }
    }

    private boolean validateCartContent(final Cart cart,
                                        final String guid) {
        // Allow 0 or (1 same product) in cart
        final int cartCount = cart.getProducts().size();
        // For example, 0 products gives true, 2 products gives false, and exactly 1 product gives
        // true only if it matches guid.
        if (cartCount <= 0) {
            return true;
        }
        if (cartCount > 1) {
            return false;
        }
        return isGuidAlreadyInCart(cart, guid);
    }

    private boolean isGuidAlreadyInCart(final Cart cart,
                                        final String guid) {
        return cart.findProduct(guid) != null;
    }

    private void validateHasVoucher(final Cart cart,
                                    final boolean cartContextStorageHasVoucher) {
        // Do not allow vouchers on cart price
        isQuickBuyAvailable = isQuickBuyAvailable &&
                !cart.hasVouchers() &&
                !cartContextStorageHasVoucher;
    }

    private void validateHasAccountFields(final CartPriceResponse cartPriceResponse) {
        // Do not allow for additional (account) fields in QuickBuy
        isQuickBuyAvailable = isQuickBuyAvailable && !cartPriceResponse.hasAccountFields();
    }

    /**
     * cartPriceResponse must be non-null, because its cart is read on every call even after the
     * flag has turned false.
     */
    boolean isQuickBuyAvailable(final MobileShopAuthType authType,
                                final boolean isAnonymousPurchasable,
                                final String guid,
                                final CartPriceResponse cartPriceResponse,
                                final String anonymousType,
                                final boolean cartContextStorageHasVoucher) {
        validateLicenseQuickCheckout();
        validateLoggedIn(authType, isAnonymousPurchasable, anonymousType);
        validateLicenseCart(cartPriceResponse.getCart(), guid);
        validateHasVoucher(cartPriceResponse.getCart(), cartContextStorageHasVoucher);
        validateHasAccountFields(cartPriceResponse);
        return isQuickBuyAvailable;
    }
}
