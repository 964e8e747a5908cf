/*
 * Builds a new TicketPresenter on every get() call. It pulls one instance from each of the five
 * injected providers and casts each one to the type the presenter's constructor takes. Nothing is
 * cached, so every call yields a separate presenter with freshly obtained dependencies.
 */
package app.image.load;

import scope.ScopeHandle;

import app.coroutines.SingletonProvider;
import app.ui.error.ComputeContextHolder;
import app.ui.error.ComputeContextHolderProvider;

import ticket.element.Fetcher;
import ticket.ui.EntitlementCodeBitmapGenerator;
import ticket.ui.ProductDataForm;

import timesync.ClockSource;

import inject.ContextProvider;
import javax.inject.Provider;

public final class ComponentProvider implements Provider {
    private final ProductDataForm sourceProvider;
    private final ComputeContextHolderProvider cacheProvider;
    private final ContextProvider clientProvider;
    private final ContextProvider configProvider;
    private final SingletonProvider scopeProvider;

    public ComponentProvider(ProductDataForm sourceProvider, ComputeContextHolderProvider cacheProvider, ContextProvider clientProvider, ContextProvider configProvider, SingletonProvider scopeProvider) {
        this.sourceProvider = sourceProvider;
        this.cacheProvider = cacheProvider;
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
        this.scopeProvider = scopeProvider;
    }

    @Override
    public Object get() {
        // Each cast assumes the matching provider yields exactly that type. A mismatch throws
        // ClassCastException here, at get() time, not when this provider is constructed.
        EntitlementCodeBitmapGenerator source = (EntitlementCodeBitmapGenerator) this.sourceProvider.get();
        ComputeContextHolder cache = (ComputeContextHolder) this.cacheProvider.get();
        ClockSource client = (ClockSource) this.clientProvider.get();
        Fetcher config = (Fetcher) this.configProvider.get();
        ScopeHandle scope = (ScopeHandle) this.scopeProvider.get();
        // Arguments follow the constructor's order: source, cache, client, config, scope.
        return new TicketPresenter(source, cache, client, config, scope);
    }
}
