/*
 * Dagger factory that builds a new ProductFragmentFactoryImpl on each get call from six providers:
 * context, mobile shop session, settings store, common service, ticket store and storage manager.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Context;

import de.rendavia.mticket.common.CommonService;
import de.rendavia.mticket.common.DelegatingProvider;
import de.rendavia.mticket.peer.ticket.TicketStore;
import de.rendavia.mticket.session.MobileShopSession;

import app.cookie.ComponentSecondProvider;
import settings.SettingsStore;
import storage.StorageManager;

public final class ProductScreenFactory implements dagger.internal.Factory {

    /**
     * Raw and component providers whose results are cast in get.
     */
    private final javax.inject.Provider contextProvider;
    private final javax.inject.Provider sessionProvider;
    private final ComponentSecondProvider settingsProvider;
    /**
     * Typed providers that are read without casts, although the constructor accepts raw Providers
     * and assigns them unchecked.
     */
    private final javax.inject.Provider<CommonService> commonProvider;
    private final javax.inject.Provider<TicketStore> ticketProvider;
    private final DelegatingProvider storageProvider;

    public ProductScreenFactory(javax.inject.Provider contextProvider, javax.inject.Provider sessionProvider,
            ComponentSecondProvider settingsProvider, javax.inject.Provider commonProvider,
            javax.inject.Provider ticketProvider, DelegatingProvider storageProvider) {
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
        this.commonProvider = commonProvider;
        this.ticketProvider = ticketProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public Object get() {
        // Every provider is queried anew on each call, and the argument order must match the
        // ProductFragmentFactoryImpl constructor.
        return new ProductFragmentFactoryImpl((Context) contextProvider.get(),
                (MobileShopSession) sessionProvider.get(),
                (SettingsStore) settingsProvider.get(),
                commonProvider.get(),
                ticketProvider.get(),
                (StorageManager) storageProvider.get());
    }
}
