package de.rendavia.mticket.peer.ticket;

import java.util.concurrent.Callable;

/**
 * Inserts one ticket meta entity inside a transaction.
 */
final class TicketStorageInsertTask implements Callable<Db.I_2> {

    final TicketMetaDaoImpl storage;
    final TicketMetaEntity ticket;

    TicketStorageInsertTask(TicketMetaDaoImpl storage, TicketMetaEntity ticket) {
        this.storage = storage;
        this.ticket = ticket;
    }

    @Override
    public Db.I_2 call() {
        TicketMetaDaoImpl.getDatabase(storage).c();
        try {
            TicketMetaDaoImpl.getInsertionAdapter(storage).g(ticket);
            // Marked successful only if the insert returns normally; otherwise ending the
            // transaction in finally leaves nothing committed.
            TicketMetaDaoImpl.getDatabase(storage).x();
            return Db.I_2.a;
        } finally {
            TicketMetaDaoImpl.getDatabase(storage).g();
        }
    }
}
