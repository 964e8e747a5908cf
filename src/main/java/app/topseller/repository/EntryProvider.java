/*
 * Dependency-injection provider for the top-seller repository: each get call builds a new
 * TopSellerRepositoryImpl around the DAO from the wrapped provider, cast to TopSellerDao.
 */
package app.topseller.repository;

import app.product.cache.TopSellerDao;
import database.provider.DaoProviderK;
import di.Provider;

public final class EntryProvider implements Provider {
    private final DaoProviderK provider;

    public EntryProvider(DaoProviderK daoProviderK) {
        this.provider = daoProviderK;
    }

    @Override
    public final Object get() {
        return new TopSellerRepositoryImpl((TopSellerDao) this.provider.get());
    }
}
