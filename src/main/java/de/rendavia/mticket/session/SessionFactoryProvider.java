/*
 * Builds a new CartItemGroups on each get call from eight injected providers and a fresh
 * CoroutineDispatchers. Each provider is queried once per call, in field order, and its result is
 * cast to the type the constructor expects, so a provider that yields another type fails with
 * ClassCastException. Several field names differ from what they yield: settingsProvider gives a
 * CreditRepository2, featureProvider a TripRepository, accountProvider a TopSellerRepository and
 * statusProvider a CartContextStorage.
 */
package de.rendavia.mticket.session;

import android.content.Context;

import app.cart.CartContextStorage;
import credit.storage.CreditRepository2;
import di.CartContextProvider;
import di.ContextProvider;
import di.Provider;
import dispatchers.CoroutineDispatchers;
import modules.AppModule;
import app.topseller.repository.TopSellerRepository;
import topseller.TopSellerRepositoryProvider;
import app.trip2.TripRepository;
import app.trip2.TripRepositoryProvider;

import de.rendavia.mticket.common.DelegatingProvider;
import de.rendavia.mticket.peer.storage.CustomerStorageProvider;
import de.rendavia.mticket.peer.storage.StorageRepository;
import de.rendavia.mticket.peer.ticket.TicketMetaStore;
import de.rendavia.mticket.peer.ticket.TicketRepository;
import de.rendavia.mticket.peer.ticket.TicketRepositoryProvider;
import de.rendavia.mticket.peer.ticket.TicketSourceProvider;

public final class SessionFactoryProvider implements Provider {
    private final ContextProvider contextProvider;
    private final CustomerStorageProvider storageProvider;
    private final TicketSourceProvider ticketProvider;
    private final TicketRepositoryProvider ticketStateProvider;
    private final DelegatingProvider settingsProvider;
    private final TripRepositoryProvider featureProvider;
    private final TopSellerRepositoryProvider accountProvider;
    private final CartContextProvider statusProvider;

    public SessionFactoryProvider(ContextProvider contextProvider, CustomerStorageProvider storageProvider, TicketSourceProvider ticketProvider, TicketRepositoryProvider ticketStateProvider, DelegatingProvider settingsProvider, TripRepositoryProvider featureProvider, TopSellerRepositoryProvider accountProvider, CartContextProvider statusProvider, AppModule NO_LIFETIME) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.ticketProvider = ticketProvider;
        this.ticketStateProvider = ticketStateProvider;
        this.settingsProvider = settingsProvider;
        this.featureProvider = featureProvider;
        this.accountProvider = accountProvider;
        this.statusProvider = statusProvider;
    }

    @Override
    public final Object get() {
        // Every dependency is resolved eagerly here; unlike SessionControllerProvider, nothing is
        // deferred through Lazy.
        Context context = (Context) contextProvider.get();
        StorageRepository storageRepository = (StorageRepository) storageProvider.get();
        TicketRepository ticketRepository = (TicketRepository) ticketProvider.get();
        TicketMetaStore ticketMetaStore = (TicketMetaStore) ticketStateProvider.get();
        CreditRepository2 creditRepository = (CreditRepository2) settingsProvider.get();
        TripRepository tripRepository = (TripRepository) featureProvider.get();
        TopSellerRepository topSellerRepository = (TopSellerRepository) accountProvider.get();
        CartContextStorage cartContextStorage = (CartContextStorage) statusProvider.get();
        // The dispatchers are created here rather than injected, so each CartItemGroups gets its
        // own instance.
        CoroutineDispatchers coroutineDispatchers = new CoroutineDispatchers();
        // Passes the resolved objects and the dispatchers positionally, matching the parameter
        // order of the CartItemGroups constructor.
        return new CartItemGroups(context, storageRepository, ticketRepository, ticketMetaStore, creditRepository, tripRepository, topSellerRepository, cartContextStorage, coroutineDispatchers);
    }
}
