/*
 * Callable that passes every element of ids to the update adapter's handleMultiple inside one
 * transaction and returns the count it reports. If that call throws, endTransaction runs without
 * success and the transaction rolls back.
 */
package de.rendavia.mticket.peer.ticket;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class TicketBulkDeleteTask implements Callable<Integer> {

    final TicketMetaDaoImpl storage;
    final ArrayList ids;

    TicketBulkDeleteTask(TicketMetaDaoImpl storage, ArrayList ids) {
        this.storage = storage;
        this.ids = ids;
    }

    @Override
    public Integer call() {
        TicketMetaDaoImpl.getDatabase(storage).beginTransaction();
        try {
            int result = TicketMetaDaoImpl.getUpdateAdapter(storage).handleMultiple(this.ids);
            TicketMetaDaoImpl.getDatabase(storage).setTransactionSuccessful();
            return result;
        } finally {
            TicketMetaDaoImpl.getDatabase(storage).endTransaction();
        }
    }
}
