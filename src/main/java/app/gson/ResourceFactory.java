/*
 * An injection provider that fetches an InvocationDao from the wrapped DAO provider on each get
 * call and wraps it in a new PersonalizationNetworkProvider.
 */
package app.gson;

import app.invocation.db.InvocationDao;

import database.provider.DaoProviderD;

import javax.inject.Provider;

public final class ResourceFactory implements Provider {

    private final DaoProviderD provider;

    public ResourceFactory(DaoProviderD daoProviderD) {
        this.provider = daoProviderD;
    }

    @Override
    public final Object get() {
        InvocationDao invocationDao = (InvocationDao) provider.get();
        return new PersonalizationNetworkProvider(invocationDao);
    }
}
