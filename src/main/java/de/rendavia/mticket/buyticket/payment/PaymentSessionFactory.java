package de.rendavia.mticket.buyticket.payment;

import de.rendavia.mticket.session.MobileShopSession;

import account.AccountRepository;
import app.cart.CartContextStorage;
import app.cookie.ComponentSixthProvider;
import app.cookie.ComponentThirdProvider;
import state.StateRepository;

/**
 * Provider that builds a new PaymentSession from the state, cart, account and session providers on
 * each get call.
 */
public final class PaymentSessionFactory implements w5.d_2 {

    private final ComponentSixthProvider stateProvider;
    private final Cb.a_2<CartContextStorage> userProvider;
    private final ComponentThirdProvider accountProvider;
    private final w5.b_2 sessionProvider;

    public PaymentSessionFactory(final ComponentSixthProvider stateProvider,
            final Cb.a_2 userProvider,
            final ComponentThirdProvider accountProvider,
            final w5.b_2 sessionProvider) {
        this.stateProvider = stateProvider;
        this.userProvider = userProvider;
        this.accountProvider = accountProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public Object get() {
        // The cart provider is generic, so only the other providers need casts.
        return new PaymentSession((StateRepository) stateProvider.get(), userProvider.get(),
                (AccountRepository) accountProvider.get(), (MobileShopSession) sessionProvider.get());
    }
}
