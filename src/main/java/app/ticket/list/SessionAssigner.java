/*
 * Static helper that stores a MobileShopSession in a TicketListFragment2's session field, which
 * TicketListMenuProvider reads.
 */
package app.ticket.list;

import de.rendavia.mticket.session.MobileShopSession;

public final class SessionAssigner {
    public static void setSession(TicketListFragment2 fragment, MobileShopSession session) {
        fragment.session = session;
    }
}
