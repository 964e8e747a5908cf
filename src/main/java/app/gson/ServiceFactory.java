/*
 * One provider class serves two bindings, chosen by kind. Kind 0 builds CartItemGroups from a
 * ResourceFactory's repository. Any other kind builds ResourceRepositoryImpl from a
 * RepositoryProvider's DAO.
 */
package app.gson;

import app.tconnect.cache.RepositoryProvider;

import de.rendavia.mticket.services.resources.ResourceRepositoryImpl;

import mticket.database.resource.ResourceDao;

import javax.inject.Provider;

public final class ServiceFactory implements Provider {

    public final int kind;

    private final Provider provider;

    public ServiceFactory(Provider provider, int i) {
        this.kind = i;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                // The wrapped provider must match the kind, or the cast fails. For example, kind 1
                // paired with a ResourceFactory throws ClassCastException.
                InvocationRepository invocationRepository = (InvocationRepository) ((ResourceFactory) provider).get();
                return new CartItemGroups(invocationRepository);
            }
            default: {
                ResourceDao resourceDao = (ResourceDao) ((RepositoryProvider) provider).get();
                return new ResourceRepositoryImpl(resourceDao);
            }
        }
    }
}
