/*
 * Callable that keeps only the tickets whose purchase_id is listed and deletes every other row in
 * one transaction; the row count is discarded.
 */
package de.rendavia.mticket.peer.ticket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class TicketDeleteNotInTask implements Callable<kotlin.Unit> {
    final TicketDao_Impl store;
    final ArrayList ids;

    TicketDeleteNotInTask(TicketDao_Impl store, ArrayList ids) {
        this.store = store;
        this.ids = ids;
    }

    @Override
    public kotlin.Unit call() {
        StringBuilder startQuery = new StringBuilder("DELETE FROM ticket WHERE purchase_id NOT IN (");
        // With ids ["a"] the SQL is NOT IN (?) and every ticket except "a" is deleted. An empty
        // list gives NOT IN (), which matches every row, so the whole table is cleared.
        androidx.room.util.StringUtil.appendPlaceholders(startQuery, this.ids.size());
        startQuery.append(")");
        androidx.sqlite.db.SupportSQLiteStatement statement = TicketDao_Impl.getDatabase(this.store).compileStatement(startQuery.toString());
        Iterator it = this.ids.iterator();
        int argIndex = 1;
        while (it.hasNext()) {
            // Placeholders are 1-based, which is why argIndex starts at 1.
            String purchaseId = (String) it.next();
            statement.bindString(argIndex, purchaseId);
            argIndex++;
        }
        TicketDao_Impl.getDatabase(this.store).beginTransaction();
        try {
            statement.executeUpdateDelete();
            TicketDao_Impl.getDatabase(this.store).setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
        } finally {
            TicketDao_Impl.getDatabase(this.store).endTransaction();
        }
    }
}
