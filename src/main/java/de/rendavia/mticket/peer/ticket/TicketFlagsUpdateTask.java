/*
 * Callable that writes three boolean flags for one purchase through the DAO's pooled update
 * statement inside a transaction.
 */
package de.rendavia.mticket.peer.ticket;

import java.util.concurrent.Callable;

final class TicketFlagsUpdateTask implements Callable<kotlin.Unit> {

    final TicketMetaDaoImpl storage;
    final boolean isActive;
    final boolean isValid;
    final boolean isDeleted;
    final String purchaseId;

    TicketFlagsUpdateTask(TicketMetaDaoImpl storage, boolean isActive, boolean isValid, boolean isDeleted, String purchaseId) {
        this.storage = storage;
        this.isActive = isActive;
        this.isValid = isValid;
        this.isDeleted = isDeleted;
        this.purchaseId = purchaseId;
    }


    @Override
    public kotlin.Unit call() {
        final androidx.sqlite.db.SupportSQLiteStatement update = TicketMetaDaoImpl.getUpdateAllStatement(this.storage).acquire();
        // SQLite has no boolean type, so flags are bound as 1 or 0: active true, valid false,
        // deleted false binds 1, 0, 0. The purchase id fills index 4, and the pooled statement's
        // placeholders must follow this order.
        update.bindLong(1, this.isActive ? 1L : 0);
        update.bindLong(2, this.isValid ? 1L : 0);
        update.bindLong(3, this.isDeleted ? 1L : 0);
        update.bindString(4, this.purchaseId);

        try {
            TicketMetaDaoImpl.getDatabase(this.storage).beginTransaction();
            try {
                update.executeUpdateDelete();
                TicketMetaDaoImpl.getDatabase(this.storage).setTransactionSuccessful();
                return kotlin.Unit.INSTANCE;
            } finally {
                TicketMetaDaoImpl.getDatabase(this.storage).endTransaction();
            }
        } finally {
            // Runs after the transaction ends, even on failure, so the statement is always
            // returned to the pool.
            TicketMetaDaoImpl.getUpdateAllStatement(this.storage).release(update);
        }
    }
}
