/*
 * Dagger factory that builds a new PaymentSelector on every get call from three providers: a
 * Context, a MobileShopSession and a PaymentListener.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

import de.rendavia.mticket.session.MobileShopSession;

import app.cookie.ComponentProvider;

public final class PaymentScreenProvider implements dagger.internal.Factory {

    private final javax.inject.Provider contextProvider;
    private final javax.inject.Provider sessionProvider;
    private final ComponentProvider paymentProvider;

    public PaymentScreenProvider(final javax.inject.Provider contextProvider, final javax.inject.Provider sessionProvider,
            final ComponentProvider paymentProvider) {
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
        this.paymentProvider = paymentProvider;
    }

    @Override
    public Object get() {
        // Each provider is queried anew on every call and its untyped result is cast here, so a
        // wrongly bound provider fails at this point with a ClassCastException.
        return new PaymentSelector((Context) contextProvider.get(), (MobileShopSession) sessionProvider.get(),
                (PaymentListener) paymentProvider.get());
    }
}
