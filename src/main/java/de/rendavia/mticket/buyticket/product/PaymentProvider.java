/*
 * Dagger factory that builds a new QuickCheckoutButtonTypeResolver on each get, from the
 * preferences, session and payment selector returned by its three providers.
 * ProductViewModelProvider casts the result back to that type.
 */
package de.rendavia.mticket.buyticket.product;

import de.rendavia.mticket.buyticket.payment.PaymentSelector;
import de.rendavia.mticket.session.MobileShopSession;
import app.prefs.PreferencesProvider;
import app.prefs.SharedPrefs2;

public final class PaymentProvider implements dagger.internal.Factory {
    private final PreferencesProvider preferencesProvider;
    private final javax.inject.Provider sessionProvider;
    private final javax.inject.Provider paymentSelectorProvider;

    public PaymentProvider(PreferencesProvider preferencesProvider, javax.inject.Provider sessionProvider, javax.inject.Provider paymentSelectorProvider) {
        this.preferencesProvider = preferencesProvider;
        this.sessionProvider = sessionProvider;
        this.paymentSelectorProvider = paymentSelectorProvider;
    }

    @Override
    public final Object get() {
        SharedPrefs2 sharedPrefs2 = (SharedPrefs2) this.preferencesProvider.get();
        MobileShopSession mobileShopSession = (MobileShopSession) this.sessionProvider.get();
        // Each cast assumes its provider yields the named type. A mismatch throws
        // ClassCastException when get runs, not when this factory is constructed.
        PaymentSelector paymentSelector = (PaymentSelector) this.paymentSelectorProvider.get();
        return new QuickCheckoutButtonTypeResolver(sharedPrefs2, mobileShopSession, paymentSelector);
    }
}
