/*
 * Deletes every ticket_meta row whose purchase_id is in the given list and returns, as an Integer,
 * how many rows were removed.
 */
package de.rendavia.mticket.peer.ticket;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class DeleteTicketMetasCallable implements Callable {
    final TicketMetaDaoImpl dao;
    final ArrayList purchaseIds;

    DeleteTicketMetasCallable(TicketMetaDaoImpl ticketMetaDaoImpl, ArrayList purchaseIds) {
        this.dao = ticketMetaDaoImpl;
        this.purchaseIds = purchaseIds;
    }

    @Override
    public final Object call() {
        StringBuilder builder = new StringBuilder("DELETE FROM ticket_meta WHERE purchase_id IN (");
        // Writes one ? per id, separated by commas, so three ids give IN (?,?,?), and each of
        // those placeholders is bound in the loop below.
        StringUtil.appendPlaceholders(builder, this.purchaseIds.size());
        builder.append(")");
        String sql = builder.toString();
        SupportSQLiteStatement statement = TicketMetaDaoImpl.getDatabase(this.dao).compileStatement(sql);
        // statement parameters are numbered from 1
        int index = 1;
        Iterator iterator = this.purchaseIds.iterator();

        while (iterator.hasNext()) {
            // The list is raw, so each element is cast; an element that is not a String throws
            // ClassCastException before the delete runs.
            String purchaseId = (String) iterator.next();
            statement.bindString(index, purchaseId);

            ++index;
        }

        // The delete runs in its own transaction; if executeUpdateDelete throws, endTransaction runs
        // without success being set, so nothing is committed.
        TicketMetaDaoImpl.getDatabase(this.dao).beginTransaction();

        Integer deletedRows;
        try {
            deletedRows = statement.executeUpdateDelete();
            TicketMetaDaoImpl.getDatabase(this.dao).setTransactionSuccessful();
        } finally {
            TicketMetaDaoImpl.getDatabase(this.dao).endTransaction();
        }

        // This is the int count from executeUpdateDelete, boxed; it is zero when no purchase_id
        // matched.
        return deletedRows;
    }
}
