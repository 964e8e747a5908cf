/*
 * Holds the arguments for a ticket variant body. Invoking it with a UiComposer passes the stored
 * flags, callback, cart session and header Block to WebTicketComposablesKt.ticketVariantBody and
 * returns that result. Both arguments are cast, the second to Integer, so callers must pass those
 * types.
 */
package app.ticket.web;

import runtime.UiComposer;

import cart.CartItemGroups;

import app.function.Action;
import app.function.PairFunction;

import ticket.ui.header.Block;

public final class ItemAction implements PairFunction {
    public final Block source;
    public final Action callback;
    public final CartItemGroups.Session session;
    public final int flags;

    public ItemAction(Block block,
            Action callback,
            CartItemGroups.Session session,
            int flags) {
        this.source = block;
        this.callback = callback;
        this.session = session;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        UiComposer composer = (UiComposer) composerObject;
        ((Integer) changed).intValue();
        CartItemGroups.Session session = this.session;
        int flags = this.flags;
        Block block = this.source;
        return WebTicketComposablesKt.ticketVariantBody(flags, composer, callback, session, block);
    }
}
