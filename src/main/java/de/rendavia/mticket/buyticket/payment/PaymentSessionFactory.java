/*
 * Dagger factory that assembles a new PaymentSession on each get call from four providers: the
 * state repository, the cart context storage, the account repository and the mobile shop session.
 */
package de.rendavia.mticket.buyticket.payment;

import de.rendavia.mticket.session.MobileShopSession;

import account.AccountRepository;
import app.cart.CartContextStorage;
import app.cookie.ComponentSixthProvider;
import app.cookie.ComponentThirdProvider;
import state.StateRepository;

public final class PaymentSessionFactory implements dagger.internal.Factory {

    private final ComponentSixthProvider stateProvider;
    /**
     * Unlike the others, this provider is typed, so its result needs no cast; the constructor
     * takes a raw Provider and assigns it unchecked.
     */
    private final javax.inject.Provider<CartContextStorage> userProvider;
    private final ComponentThirdProvider accountProvider;
    private final javax.inject.Provider sessionProvider;

    public PaymentSessionFactory(final ComponentSixthProvider stateProvider,
            final javax.inject.Provider userProvider,
            final ComponentThirdProvider accountProvider,
            final javax.inject.Provider sessionProvider) {
        this.stateProvider = stateProvider;
        this.userProvider = userProvider;
        this.accountProvider = accountProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public Object get() {
        // The argument order must match the PaymentSession constructor: state, cart storage,
        // account, session.
        return new PaymentSession((StateRepository) stateProvider.get(), userProvider.get(),
                (AccountRepository) accountProvider.get(), (MobileShopSession) sessionProvider.get());
    }
}
