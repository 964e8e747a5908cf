/*
 * Stream mapper from a map entry holding a CartProduct value to that product's DTO, ignoring the
 * key.
 */
package de.rendavia.mticket.model.cartprice;

import java.util.Map;
import java.util.function.Function;

public final class EntryProductMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object entry) {
        return ((CartProduct) ((Map.Entry) entry).getValue()).toDto();
    }
}
