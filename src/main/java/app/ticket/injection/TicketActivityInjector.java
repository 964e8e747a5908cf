/*
 * Abstract contract for creating a RootState and filling a TicketActivity's injected fields.
 */
package app.ticket.injection;

import de.rendavia.mobility.ticket.ui.common.TicketActivity;

public abstract class TicketActivityInjector {

    public abstract RootState createRootState();

    public abstract void injectActivity(TicketActivity instance);
}
