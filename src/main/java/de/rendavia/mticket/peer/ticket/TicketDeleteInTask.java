package de.rendavia.mticket.peer.ticket;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Deletes tickets whose purchase_id is in the given list and returns the number of deleted rows.
 */
final class TicketDeleteInTask implements Callable<Integer> {

    final TicketDao_Impl store;
    final List ids;

    TicketDeleteInTask(TicketDao_Impl store, List ids) {
        this.store = store;
        this.ids = ids;
    }

    @Override
    public Integer call() {
        StringBuilder startQuery = Ha.x1_2.b("DELETE FROM ticket WHERE purchase_id IN (");
        List ids = this.ids;
        // Adds one placeholder per id; for example 2 ids give "IN (?,?)".
        I3.a_2.b(ids.size(), startQuery);
        startQuery.append(")");
        Y1.f_2 compileStatement = TicketDao_Impl.getDatabase(this.store).d(startQuery.toString());
        int i = 1;
        for (Object obj : ids) {
            String str = (String) obj;
            compileStatement.x(i, str);
            i++;
        }
        TicketDao_Impl.getDatabase(this.store).c();
        try {
            // The row count is taken before the transaction is marked successful and ended.
            Integer valueOf = Integer.valueOf(compileStatement.z());
            TicketDao_Impl.getDatabase(this.store).x();
            return valueOf;
        } finally {
            TicketDao_Impl.getDatabase(this.store).g();
        }
    }
}
