package de.rendavia.mticket.peer.ticket;

import de.rendavia.mticket.model.ticket.BaseTicketEntity;

import java.util.concurrent.Callable;

/**
 * Inserts or replaces one ticket inside a transaction.
 */
final class TicketSaveTask implements Callable<Db.I_2> {
    final TicketDao_Impl store;
    final BaseTicketEntity ticket;

    TicketSaveTask(TicketDao_Impl store, BaseTicketEntity ticket) {
        this.store = store;
        this.ticket = ticket;
    }

    @Override
    public Db.I_2 call() {
        TicketDao_Impl.getDatabase(this.store).c();
        try {
            TicketDao_Impl.getInsertionAdapter(this.store).g(this.ticket);
            TicketDao_Impl.getDatabase(this.store).x();
            return Db.I_2.a;
        } finally {
            TicketDao_Impl.getDatabase(this.store).g();
        }
    }
}
