/*
 * Static hook that writes a Clock into the activity's userInfo field.
 */
package de.rendavia.mticket.ticket;

import de.rendavia.mticket.common.Clock;

public final class TicketActivityHelper {
    public static void setUserInfo(
            RenteroTicketActivity activity,
            Clock clock) {
        activity.userInfo = clock;
    }
}
