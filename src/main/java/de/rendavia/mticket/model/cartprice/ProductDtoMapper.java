/*
 * Stream mapper from CartProductDto to CartProduct, used by Cart.fromDto to build its product
 * list.
 */
package de.rendavia.mticket.model.cartprice;

import de.rendavia.mobileservice.cartPrice.dto.CartProductDto;

import java.util.function.Function;

public final class ProductDtoMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object dto) {
        return CartProduct.fromDto((CartProductDto) dto);
    }
}
