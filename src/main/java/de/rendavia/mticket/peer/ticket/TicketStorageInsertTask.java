/*
 * Callable that inserts one TicketMetaEntity through the meta DAO's insertion adapter inside a
 * transaction and returns Unit once committed. An insert that throws skips
 * setTransactionSuccessful, so endTransaction rolls it back.
 */
package de.rendavia.mticket.peer.ticket;

import java.util.concurrent.Callable;

final class TicketStorageInsertTask implements Callable<kotlin.Unit> {

    final TicketMetaDaoImpl storage;
    final TicketMetaEntity ticket;

    TicketStorageInsertTask(TicketMetaDaoImpl storage, TicketMetaEntity ticket) {
        this.storage = storage;
        this.ticket = ticket;
    }

    @Override
    public kotlin.Unit call() {
        TicketMetaDaoImpl.getDatabase(storage).beginTransaction();
        try {
            TicketMetaDaoImpl.getInsertionAdapter(storage).insert(ticket);
            TicketMetaDaoImpl.getDatabase(storage).setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
        } finally {
            TicketMetaDaoImpl.getDatabase(storage).endTransaction();
        }
    }
}
