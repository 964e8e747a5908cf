/*
 * Callable that inserts one BaseTicketEntity through the DAO's insertion adapter within a
 * transaction and returns Unit.
 */
package de.rendavia.mticket.peer.ticket;

import de.rendavia.mticket.model.ticket.BaseTicketEntity;

import java.util.concurrent.Callable;

final class TicketSaveTask implements Callable<kotlin.Unit> {
    final TicketDao_Impl store;
    final BaseTicketEntity ticket;

    TicketSaveTask(TicketDao_Impl store, BaseTicketEntity ticket) {
        this.store = store;
        this.ticket = ticket;
    }

    @Override
    public kotlin.Unit call() {
        TicketDao_Impl.getDatabase(this.store).beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // insert back.
            TicketDao_Impl.getInsertionAdapter(this.store).insert(this.ticket);
            TicketDao_Impl.getDatabase(this.store).setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
        } finally {
            TicketDao_Impl.getDatabase(this.store).endTransaction();
        }
    }
}
