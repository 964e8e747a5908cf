package de.rendavia.mticket.peer.ticket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * Deletes every ticket whose purchase_id is not in the given list, inside one transaction.
 */
final class TicketDeleteNotInTask implements Callable<Db.I_2> {
    final TicketDao_Impl store;
    final ArrayList ids;

    TicketDeleteNotInTask(TicketDao_Impl store, ArrayList ids) {
        this.store = store;
        this.ids = ids;
    }

    @Override
    public Db.I_2 call() {
        StringBuilder startQuery = Ha.x1_2.b("DELETE FROM ticket WHERE purchase_id NOT IN (");
        // Adds one "?" placeholder per id; for example 3 ids give "NOT IN (?,?,?)".
        I3.a_2.b(this.ids.size(), startQuery);
        startQuery.append(")");
        Y1.f_2 compileStatement = TicketDao_Impl.getDatabase(this.store).d(startQuery.toString());
        Iterator it = this.ids.iterator();
        int i = 1;
        while (it.hasNext()) {
            String str = (String) it.next();
            // Placeholders are 1-based and are bound in the list's iteration order.
            compileStatement.x(i, str);
            i++;
        }
        TicketDao_Impl.getDatabase(this.store).c();
        try {
            compileStatement.z();
            TicketDao_Impl.getDatabase(this.store).x();
            return Db.I_2.a;
        } finally {
            TicketDao_Impl.getDatabase(this.store).g();
        }
    }
}
