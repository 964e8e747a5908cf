/*
 * Builds a new TicketStorageHelper on each get call. It pulls the context, meta store, ticket
 * repository, log repository and task scope from the injected providers and adds a new
 * CoroutineDispatchers. The providers are resolved at get time, not in the constructor, so each
 * call uses whatever they return at that moment.
 */
package de.rendavia.mticket.peer.ticket;

import android.content.Context;

import async.TaskScope;

import config.DependencyProvider;

import de.rendavia.mticket.common.LogMessageRepository;

import di.ValueFactory;
import di.ValueProvider;

import dispatch.CoroutineDispatchers;

import app.cookie.ProviderFactory;

public final class TicketServiceFactory implements ValueFactory {
    private final ValueProvider contextProvider;
    private final TicketRepositoryProvider ticketRepositoryProvider;
    private final TicketSourceProvider ticketSourceProvider;
    private final ProviderFactory logMessageRepositoryProvider;
    private final ValueProvider scopeProvider;

    public TicketServiceFactory(ValueProvider contextProvider, TicketRepositoryProvider ticketRepositoryProvider, TicketSourceProvider ticketSourceProvider, ProviderFactory logMessageRepositoryProvider, ValueProvider scopeProvider, DependencyProvider dependencyProvider) {
        this.contextProvider = contextProvider;
        this.ticketRepositoryProvider = ticketRepositoryProvider;
        this.ticketSourceProvider = ticketSourceProvider;
        this.logMessageRepositoryProvider = logMessageRepositoryProvider;
        this.scopeProvider = scopeProvider;
    }

    @Override
    public final Object get() {
        Context context = (Context) this.contextProvider.get();
        // The casts follow what the providers actually return: ticketRepositoryProvider yields the
        // TicketMetaStore and ticketSourceProvider yields the TicketRepository, so swapping them
        // fails with ClassCastException.
        TicketMetaStore ticketMetaStore = (TicketMetaStore) this.ticketRepositoryProvider.get();
        TicketRepository ticketRepository = (TicketRepository) this.ticketSourceProvider.get();
        LogMessageRepository logMessageRepository = (LogMessageRepository) this.logMessageRepositoryProvider.get();
        TaskScope scope = (TaskScope) this.scopeProvider.get();
        return new TicketStorageHelper(context, ticketMetaStore, ticketRepository, logMessageRepository, scope, new CoroutineDispatchers());
    }
}
