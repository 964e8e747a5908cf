/*
 * Dagger factory that builds a new TicketUserRepositoryImpl from three providers each time get is
 * called. The constructor only stores the providers and calls none of them. The file directory,
 * DAO and favorite repository are therefore resolved at get time, and every get returns a fresh
 * repository.
 */
package de.rendavia.mticket.model.ticketuser;

import de.rendavia.mticket.fragment.ticketuser.ProvidersFactory;

import de.rendavia.mticket.buyticket.favorite.FavoriteRepository;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepositoryImpl_Factory;

import dao.TicketUserDaoProvider;

import dagger.internal.Factory;

import java.io.File;

public final class TicketUserFactory implements Factory {
    private final Cb.a_2<File> fileDirProvider;
    private final Cb.a_2<FavoriteRepository> favoriteRepositoryProvider;
    private final Cb.a_2<TicketUserDao> ticketUserDaoProvider;

    public TicketUserFactory(ProvidersFactory providersFactory, TicketUserDaoProvider daoProvider, FavoriteRepositoryImpl_Factory favoritesListProvider) {
        this.fileDirProvider = providersFactory;
        this.ticketUserDaoProvider = daoProvider;
        // The cast through the raw type is unchecked. A provider of the wrong element type would
        // only show up as a ClassCastException inside get.
        this.favoriteRepositoryProvider = (Cb.a_2<FavoriteRepository>) (Cb.a_2) favoritesListProvider;
    }

    @Override
    public final Object get() {
        return new TicketUserRepositoryImpl(this.fileDirProvider.get(), this.ticketUserDaoProvider.get(), this.favoriteRepositoryProvider.get());
    }
}
