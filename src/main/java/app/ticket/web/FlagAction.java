/*
 * Stores the arguments for a web page body, namely text, enabled and visible states, a callback,
 * cart item groups and a flags value. When invoked with a UiComposer, it passes them to
 * WebTicketComposablesKt.webPageContent and returns that result. Both arguments are cast, the
 * second to Integer, so callers must pass those types.
 */
package app.ticket.web;

import runtime.UiComposer;

import cart.CartItemGroups;

import app.function.Action;
import app.function.PairFunction;

public final class FlagAction implements PairFunction {
    public final String text;
    public final boolean enabled;
    public final boolean visible;
    public final Action callback;
    public final CartItemGroups session;
    public final int flags;

    public FlagAction(String text,
            boolean enabled,
            boolean visible,
            Action callback,
            CartItemGroups session,
            int flags) {
        this.text = text;
        this.enabled = enabled;
        this.visible = visible;
        this.callback = callback;
        this.session = session;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        UiComposer composer = (UiComposer) composerObject;
        ((Integer) changed).intValue();
        CartItemGroups session = this.session;
        int flags = this.flags;


        String text = this.text;

        boolean enabled = this.enabled;
        boolean visible = this.visible;
        return WebTicketComposablesKt.webPageContent(flags, composer, callback, session, text, enabled, visible);
    }
}
