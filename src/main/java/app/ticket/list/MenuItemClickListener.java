/*
 * Forwards clicks to TicketListMenuProvider.a with a fixed MenuItem, so clicking the cart's custom
 * action view runs the same code as selecting that item.
 */
package app.ticket.list;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemClickListener implements View.OnClickListener {
    public final MenuItem menuItem;
    public final TicketListMenuProvider ticketMenu;

    public MenuItemClickListener(TicketListMenuProvider ticketMenu, MenuItem menuItem) {
        this.ticketMenu = ticketMenu;
        this.menuItem = menuItem;
    }

    @Override
    public final void onClick(View view) {
        this.ticketMenu.a(menuItem);
    }
}
