/*
 * Stream mapper from CartProduct to its DTO, used by Cart.toDto for the product list.
 */
package de.rendavia.mticket.model.cartprice;

import java.util.function.Function;

public final class ProductMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object product) {
        return ((CartProduct) product).toDto();
    }
}
