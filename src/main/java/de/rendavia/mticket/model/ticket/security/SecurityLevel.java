/*
 * Lists three security levels; getEntries returns one list, built once from values() and shared by
 * every caller.
 */
package de.rendavia.mticket.model.ticket.security;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SecurityLevel {
    SECURE,
    FALLBACK,
    UNAVAILABLE;

    private static final EnumEntries<SecurityLevel> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SecurityLevel> getEntries() {
        return ENTRIES;
    }
}
