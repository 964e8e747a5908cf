/*
 * Draws the whole web ticket screen. When invoked with a UiComposer, it calls
 * WebTicketComposablesKt.webTicketScreen with the stored ticket UI, cart groups and three
 * callbacks, then returns NoResult.INSTANCE rather than anything from that call. Both arguments
 * are cast, the second to Integer.
 */
package app.ticket.web;

import core.NoResult;

import runtime.UiComposer;

import cart.CartItemGroups;

import app.function.Action;
import app.function.Handler;
import app.function.PairFunction;

import catalog.CartProduct;

import ticket.ui.WebTicketUi;

public final class SequenceAction implements PairFunction {
    public final WebTicketUi store;
    public final CartItemGroups session;
    public final Action onSuccess;
    public final Action onError;
    public final Handler onComplete;

    public SequenceAction(WebTicketUi webTicketUi,
            CartItemGroups cartItemGroups,
            Action onSuccess,
            Action onError,
            Handler onComplete,
            int flags) {
        this.store = webTicketUi;
        this.session = cartItemGroups;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onComplete = onComplete;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        UiComposer composer = (UiComposer) composerObject;
        ((Integer) changed).intValue();
        // The last argument passed on is computed on each call by CartProduct.resolveCode from the
        // fixed input 49.
        int resolveCode = CartProduct.resolveCode(49);
        WebTicketUi store = this.store;
        Action onError = this.onError;
        Handler onComplete = this.onComplete;
        WebTicketComposablesKt.webTicketScreen(store, session, this.onSuccess, onError, onComplete, composer, resolveCode);
        return NoResult.INSTANCE;
    }
}
