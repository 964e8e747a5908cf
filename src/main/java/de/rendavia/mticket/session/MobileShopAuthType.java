/*
 * Enumerates four authentication types, available in declaration order through getEntries, next to
 * a static Companion instance whose class declares no members.
 */
package de.rendavia.mticket.session;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MobileShopAuthType {
    TCONNECT,
    NONE,
    AUTHORIZATION,
    ANONYMOUS;

    private static final EnumEntries<MobileShopAuthType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static final Companion Companion = new Companion();

    public static EnumEntries<MobileShopAuthType> getEntries() {
        return $ENTRIES;
    }

    public static final class Companion {
    }
}
