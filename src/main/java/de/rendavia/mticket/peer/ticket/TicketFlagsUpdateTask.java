package de.rendavia.mticket.peer.ticket;

import java.util.concurrent.Callable;

/**
 * Sets the active, valid and deleted flags for every ticket meta row with the given purchase id.
 */
final class TicketFlagsUpdateTask implements Callable<Db.I_2> {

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
    public Db.I_2 call() {
        final Y1.f_2 update = TicketMetaDaoImpl.getUpdateAllStatement(this.storage).b();
        // The flags are bound as 1 or 0 integers at positions 1 to 3, and the purchase id at
        // position 4.
        update.X(1, this.isActive ? 1L : 0);
        update.X(2, this.isValid ? 1L : 0);
        update.X(3, this.isDeleted ? 1L : 0);
        update.x(4, this.purchaseId);

        try {
            TicketMetaDaoImpl.getDatabase(this.storage).c();
            try {
                update.z();
                TicketMetaDaoImpl.getDatabase(this.storage).x();
                return Db.I_2.a;
            } finally {
                TicketMetaDaoImpl.getDatabase(this.storage).g();
            }
        } finally {
            // The pooled statement is always returned, whether or not the transaction commits.
            TicketMetaDaoImpl.getUpdateAllStatement(this.storage).d(update);
        }
    }
}
