/*
 * Three ticket states; the static block passes all three, in declaration order, to enumEntries.
 */
package ticketing.shop;

import kotlin.enums.EnumEntriesKt;

public enum TicketState {
    ACTIVE,
    HISTORIC,
    FUTURE;

    static {
        EnumEntriesKt.enumEntries(new TicketState[]{ACTIVE, HISTORIC, FUTURE});
    }
}
