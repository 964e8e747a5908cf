/*
 * Serves ticket content by source key. For "ticket" it combines the ticket's metadata flow and
 * data-URL flow from the owner's repositories and wraps the result in a CompletingFlow.
 */
package de.rendavia.mticket.ticket;

import ticket.element.UrlFetcher;

import flow.CompletingFlow;
import flow.DataFlow;
import flow.DataFlows;

import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl;
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl;

public final class TicketDataSource implements UrlFetcher {
    final MobileShopTicketUseCases owner;

    TicketDataSource(MobileShopTicketUseCases owner) {
        this.owner = owner;
    }

    @Override
    public final CompletingFlow fetch(String sourceId, String ticketId) {
        // Only "ticket" is accepted; any other key throws IllegalArgumentException, and a null key
        // fails on equals.
        if (sourceId.equals("ticket")) {
            // The casts require the owner's repositories to be the Impl classes; any other
            // implementation throws ClassCastException.
            DataFlow metadata = ((TicketMetaRepositoryImpl) MobileShopTicketUseCases.getMetaRepository(this.owner)).observeMeta(ticketId);
            DataFlow dataUrlFlow = ((TicketRepositoryImpl) MobileShopTicketUseCases.getTicketRepository(this.owner)).observeDataUrl(ticketId);
            // Both flows are keyed by the same ticketId, and the lambda merges each pair of
            // emissions for that ticket.
            DataFlow combinedFlow = DataFlows.combine(metadata, dataUrlFlow, new TicketFlowSuspendLambda(this.owner, ticketId, null));
            TicketFlowCompletionLambda completionLambda = new TicketFlowCompletionLambda(2, null);
            return new CompletingFlow(completionLambda, combinedFlow);
        } else {
            throw new IllegalArgumentException(("Unknown source key: " + sourceId).toString());
        }
    }
}
