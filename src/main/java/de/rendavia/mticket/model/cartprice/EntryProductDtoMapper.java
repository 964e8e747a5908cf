/*
 * Stream mapper from a map entry whose value is a CartProductDto to a CartProduct. The entry's key
 * is not used.
 */
package de.rendavia.mticket.model.cartprice;

import de.rendavia.mobileservice.cartPrice.dto.CartProductDto;

import java.util.Map;
import java.util.function.Function;

public final class EntryProductDtoMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object entry) {
        return CartProduct.fromDto((CartProductDto) ((Map.Entry) entry).getValue());
    }
}
