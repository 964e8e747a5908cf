/*
 * Builds a fresh ResourceRepositoryWrapper on each get call. The context from the context provider
 * goes to its constructor, then its repository field is filled from the second provider and its
 * dispatchers with a new CoDispatchersImpl.
 */
package de.rendavia.mticket.services.resources;

import android.content.Context;

import di.ContextProvider;
import di.Provider;
import de.rendavia.mticket.utils.CoDispatchersImpl;
import modules.AppModule;
import app.gson.ServiceFactory;

public final class ResourcesProvider implements Provider {
    private final ContextProvider contextProvider;
    private final ServiceFactory cacheProvider;

    public ResourcesProvider(ContextProvider contextProvider, ServiceFactory cacheProvider, AppModule module) {
        this.contextProvider = contextProvider;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public final Object get() {
        Context context = (Context) contextProvider.get();
        ResourceRepositoryWrapper wrapper = new ResourceRepositoryWrapper(context);
        // The cast throws ClassCastException unless the second provider yields a
        // ResourceRepository.
        wrapper.resourceRepository = (ResourceRepository) cacheProvider.get();
        wrapper.coDispatchers = new CoDispatchersImpl();
        return wrapper;
    }
}
