/*
 * Mutable holder that pairs a string identifier with a CartProduct; both are plain get/set
 * properties with no checks.
 */
package de.rendavia.mticket.model.product;

import de.rendavia.mticket.model.cartprice.CartProduct;

public class ProductPreset {
    private CartProduct cartProduct;
    private String identifier;

    /**
     * Leaves both fields null until the setters are called.
     */
    public ProductPreset() {
    }

    public ProductPreset(String identifier, CartProduct cartProduct) {
        this.identifier = identifier;
        this.cartProduct = cartProduct;
    }

    public CartProduct getCartProduct() {
        return cartProduct;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setCartProduct(CartProduct product) {
        this.cartProduct = product;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
