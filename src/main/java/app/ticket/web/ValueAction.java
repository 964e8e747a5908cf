/*
 * Renders ticket state content. When invoked with a UiComposer, it passes the stored flags,
 * callback, cart groups and ticket UI to WebTicketComposablesKt.ticketStateContent and returns its
 * result. Both arguments are cast, the second to Integer, so callers must pass those types.
 */
package app.ticket.web;

import runtime.UiComposer;

import cart.CartItemGroups;

import app.function.Action;
import app.function.PairFunction;

import ticket.ui.WebTicketUi;

public final class ValueAction implements PairFunction {
    public final WebTicketUi store;
    public final Action callback;
    public final CartItemGroups session;
    public final int flags;

    public ValueAction(WebTicketUi webTicketUi,
            Action callback,
            CartItemGroups cartItemGroups,
            int flags) {
        this.store = webTicketUi;
        this.callback = callback;
        this.session = cartItemGroups;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        UiComposer composer = (UiComposer) composerObject;
        ((Integer) changed).intValue();
        WebTicketUi store = this.store;
        CartItemGroups session = this.session;
        return WebTicketComposablesKt.ticketStateContent(flags, composer, callback, session, store);
    }
}
