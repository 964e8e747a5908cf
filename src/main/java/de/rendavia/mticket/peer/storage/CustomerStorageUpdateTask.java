package de.rendavia.mticket.peer.storage;

import java.util.concurrent.Callable;

/**
 * Runs the pooled customer-storage update statement inside one transaction.
 */
final class CustomerStorageUpdateTask implements Callable<Db.I_2> {

    final CustomerStorage storage;
    final String name;
    final String jsonMap;

    CustomerStorageUpdateTask(CustomerStorage storage, String name, String jsonMap) {
        this.storage = storage;
        this.name = name;
        this.jsonMap = jsonMap;
    }


    @Override
    public Db.I_2 call() {

        // The statement is borrowed from the pool and is always handed back in the outer finally,
        // even when execution fails.
        final Y1.f_2 update = CustomerStorage.getStatementPool(storage).b();
        update.x(1, name);
        update.x(2, jsonMap);

        try {
            CustomerStorage.getDatabase(storage).c();
            try {
                update.z();
                // The transaction is marked successful only after execution; if execution throws,
                // ending the transaction in finally leaves it uncommitted.
                CustomerStorage.getDatabase(storage).x();
                return Db.I_2.a;
            } finally {
                CustomerStorage.getDatabase(storage).g();
            }
        } finally {
            CustomerStorage.getStatementPool(storage).d(update);
        }
    }
}
