/*
 * Enumerates six authentication modes for cart price requests and exposes them in declaration
 * order as a Kotlin EnumEntries list built once from values().
 */
package de.rendavia.mticket.request.cartprice;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CartPriceAuthType {
    NONE,
    OPTIONAL,
    REQUIRED,
    ANONYMOUS,
    LOGIN,
    TCONNECT;

    private static final EnumEntries<CartPriceAuthType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CartPriceAuthType> getEntries() {
        return $ENTRIES;
    }
}
