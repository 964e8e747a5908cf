/*
 * Callable that deletes the ticket rows whose purchase_id is in the given list, in one
 * transaction, and returns how many rows were removed.
 */
package de.rendavia.mticket.peer.ticket;

import java.util.List;
import java.util.concurrent.Callable;

final class TicketDeleteInTask implements Callable<Integer> {

    final TicketDao_Impl store;
    final List ids;

    TicketDeleteInTask(TicketDao_Impl store, List ids) {
        this.store = store;
        this.ids = ids;
    }

    @Override
    public Integer call() {
        StringBuilder startQuery = new StringBuilder("DELETE FROM ticket WHERE purchase_id IN (");
        // Adds one placeholder per id: for ["a","b"] the SQL becomes IN (?,?) and the loop binds
        // "a" at 1 and "b" at 2. An empty list yields IN (), which SQLite accepts and which
        // matches no row.
        androidx.room.util.StringUtil.appendPlaceholders(startQuery, ids.size());
        startQuery.append(")");
        androidx.sqlite.db.SupportSQLiteStatement statement = TicketDao_Impl.getDatabase(this.store).compileStatement(startQuery.toString());
        int argIndex = 1;
        for (Object item : ids) {
            // Every element must be a String, otherwise the cast throws.
            String purchaseId = (String) item;
            statement.bindString(argIndex, purchaseId);
            argIndex++;
        }
        TicketDao_Impl.getDatabase(this.store).beginTransaction();
        try {
            Integer deletedRows = Integer.valueOf(statement.executeUpdateDelete());
            TicketDao_Impl.getDatabase(this.store).setTransactionSuccessful();
            return deletedRows;
        } finally {
            TicketDao_Impl.getDatabase(this.store).endTransaction();
        }
    }
}
