/*
 * Mutable pair linking an identifier string to a CartProduct. Both fields are set through the
 * constructor or setters without checks, and the no-argument constructor leaves them null.
 */
package de.rendavia.mticket.model.product;

import de.rendavia.mticket.model.cartprice.CartProduct;

public final class ProductCartEntry {
    private CartProduct cartProduct;
    private String identifier;

    public ProductCartEntry() {
    }

    public ProductCartEntry(String identifier, CartProduct cartProduct) {
        this.identifier = identifier;
        this.cartProduct = cartProduct;
    }

    public CartProduct getCartProduct() {
        return this.cartProduct;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setCartProduct(CartProduct cartProduct) {
        this.cartProduct = cartProduct;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
