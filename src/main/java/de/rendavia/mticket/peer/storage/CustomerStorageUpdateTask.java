/*
 * Callable that rewrites one customer_storage entry's JSON through a pooled statement inside a
 * transaction and returns Unit.
 */
package de.rendavia.mticket.peer.storage;

import java.util.concurrent.Callable;

final class CustomerStorageUpdateTask implements Callable<kotlin.Unit> {

    final CustomerStorage storage;
    final String name;
    final String jsonMap;

    CustomerStorageUpdateTask(CustomerStorage storage, String name, String jsonMap) {
        this.storage = storage;
        this.name = name;
        this.jsonMap = jsonMap;
    }


    @Override
    public kotlin.Unit call() {

        final androidx.sqlite.db.SupportSQLiteStatement update = CustomerStorage.getStatementPool(storage).acquire();
        // Index 1 receives the JSON text and index 2 the name, so the pooled statement's
        // placeholders must come in that order.
        update.bindString(1, jsonMap);
        update.bindString(2, name);

        try {
            CustomerStorage.getDatabase(storage).beginTransaction();
            try {
                update.executeUpdateDelete();
                CustomerStorage.getDatabase(storage).setTransactionSuccessful();
                return kotlin.Unit.INSTANCE;
            } finally {
                CustomerStorage.getDatabase(storage).endTransaction();
            }
        } finally {
            // Released in the outer finally, so the pooled statement goes back even when the
            // transaction throws and rolls back.
            CustomerStorage.getStatementPool(storage).release(update);
        }
    }
}
