package de.rendavia.mticket.model.cartprice;

import cartprice.dto.CartProductDto;

import java.util.function.Function;

/**
 * Builds a CartProduct from a CartProductDto.
 */
public final class ProductDtoMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return CartProduct.fromDataModel((CartProductDto) obj);
    }
}
