package de.rendavia.mticket;

/**
 * Callback for the result of a check whether a product can be purchased.
 */
public interface ProductPurchasableCallback {
    /**
     * Called with the result of the check.
     *
     * @param flag result of the checked access. True if the product can be purchased.
     */
    void isProductPurchasable(boolean flag);
}
