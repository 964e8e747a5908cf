/*
 * Enumerates five clock kinds; the static block builds an entries list from them and then discards
 * it.
 */
package app.clock;

import kotlin.enums.EnumEntriesKt;

public enum ClockType {
    SYSTEM_TIME,
    SYSTEM_TIME_OFFSET,
    SAME_BOOT_SOFT,
    SAME_BOOT,
    RUNTIME;

    static {
        EnumEntriesKt.enumEntries(new ClockType[]{SYSTEM_TIME, SYSTEM_TIME_OFFSET, SAME_BOOT_SOFT, SAME_BOOT, RUNTIME});
    }
}
