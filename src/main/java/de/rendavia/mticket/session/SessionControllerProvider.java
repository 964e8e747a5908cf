/*
 * Builds a new MobileShopSession on each get call. Context, shared preferences, clock, coroutine
 * scope and payment listener are fetched from their providers right away. Three other providers
 * are only wrapped in Lazy handles and are not resolved here. A new CoroutineDispatchers is
 * created for every session.
 */
package de.rendavia.mticket.session;

import android.content.Context;

import app.cookie.ComponentFifthProvider;
import app.cookie.ComponentProvider;
import coroutines.CoroutineScope;
import di.ContextProvider;
import di.Provider;
import di.ProviderUtils;
import dispatchers.CoroutineDispatchers;
import lazy.Lazy;
import modules.AppModule;
import app.prefs.PreferencesProvider;
import app.prefs.SharedPrefs2;
import timesync.ClockSource;

import de.rendavia.mticket.buyticket.payment.PaymentListener;
import de.rendavia.mticket.common.DelegatingProvider;

public final class SessionControllerProvider implements Provider {

    private final ContextProvider contextProvider;

    private final PreferencesProvider paymentProvider;
    private final ComponentFifthProvider purchaseProvider;
    private final SessionFactoryProvider sessionProvider;
    private final SessionServiceProvider authProvider;

    private final DelegatingProvider cacheProvider;
    private final ContextProvider dynamicContentProvider;
    private final ComponentProvider checkoutProvider;

    public SessionControllerProvider(ContextProvider contextProvider, PreferencesProvider currencyProvider, ComponentFifthProvider paymentProvider, SessionFactoryProvider purchaseProvider, SessionServiceProvider sessionProvider, DelegatingProvider authProvider, AppModule module, ContextProvider cacheProvider, ComponentProvider dynamicContentProvider) {
        // Each field receives the argument named after the previous field: currencyProvider is
        // stored as paymentProvider, paymentProvider as purchaseProvider, and so on up to
        // dynamicContentProvider, which is stored as checkoutProvider. get therefore depends on
        // argument position, not on names.
        this.contextProvider = contextProvider;
        this.paymentProvider = currencyProvider;
        this.purchaseProvider = paymentProvider;
        this.sessionProvider = purchaseProvider;
        this.authProvider = sessionProvider;
        this.cacheProvider = authProvider;
        this.dynamicContentProvider = cacheProvider;
        this.checkoutProvider = dynamicContentProvider;
    }

    @Override
    public final Object get() {
        Context context = (Context) contextProvider.get();
        // Every cast here throws ClassCastException if its provider yields another type. For
        // example, cacheProvider holds the DelegatingProvider argument and must yield a
        // ClockSource.
        SharedPrefs2 sharedPrefs2 = (SharedPrefs2) paymentProvider.get();
        // The Lazy handles are passed on to the session unresolved.
        Lazy purchaseState = ProviderUtils.lazy(purchaseProvider);
        Lazy sessionState = ProviderUtils.lazy(sessionProvider);
        Lazy authState = ProviderUtils.lazy(authProvider);
        ClockSource clockSource = (ClockSource) cacheProvider.get();
        CoroutineDispatchers coroutineDispatchers = new CoroutineDispatchers();
        CoroutineScope basicScope = (CoroutineScope) dynamicContentProvider.get();
        PaymentListener paymentListener = (PaymentListener) checkoutProvider.get();
        // The arguments follow the parameter order of the MobileShopSession constructor.
        return new MobileShopSession(context, sharedPrefs2, purchaseState, sessionState, authState, clockSource, coroutineDispatchers, basicScope, paymentListener);
    }
}
