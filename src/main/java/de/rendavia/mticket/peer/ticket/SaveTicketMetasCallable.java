/*
 * Callable that inserts a list of ticket meta entities through the TicketMetaDaoImpl it was built
 * with, reaching that DAO's database and insertion adapter through its static accessors.
 */
package de.rendavia.mticket.peer.ticket;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Inserts a list of ticket meta entities inside one transaction, so a failure stores none of them.
 */
final class SaveTicketMetasCallable implements Callable<kotlin.Unit> {

    final TicketMetaDaoImpl storage;
    final ArrayList<TicketMetaEntity> tickets;

    SaveTicketMetasCallable(TicketMetaDaoImpl storage, ArrayList<TicketMetaEntity> tickets) {
        this.storage = storage;
        this.tickets = tickets;
    }

    @Override
    public kotlin.Unit call() {
        TicketMetaDaoImpl.getDatabase(storage).beginTransaction();
        try {
            TicketMetaDaoImpl.getInsertionAdapter(storage).insert(tickets);
            TicketMetaDaoImpl.getDatabase(storage).setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
        } finally {
            // Ending without the success mark rolls back every row inserted so far.
            TicketMetaDaoImpl.getDatabase(storage).endTransaction();
        }
    }
}
