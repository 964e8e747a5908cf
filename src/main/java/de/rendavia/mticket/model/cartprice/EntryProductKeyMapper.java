/*
 * Stream mapper that hands the whole map entry, key included, to CartProduct.fromEntry.
 */
package de.rendavia.mticket.model.cartprice;

import java.util.Map;
import java.util.function.Function;

public final class EntryProductKeyMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return CartProduct.fromEntry((Map.Entry) obj);
    }
}
