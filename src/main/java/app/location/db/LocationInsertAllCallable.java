/*
 * Inserts a batch of locations within one transaction, using the owning DAO's database and
 * insertion adapter.
 */
package app.location.db;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class LocationInsertAllCallable implements Callable {
    final LocationDaoImpl owner;
    final ArrayList items;

    LocationInsertAllCallable(LocationDaoImpl owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        LocationDaoImpl owner = this.owner;
        // With one transaction around the whole batch, a failure on any element rolls back every
        // row; an empty list still commits, with no rows written.
        LocationDaoImpl.getDatabase(owner).beginTransaction();
        try {
            LocationDaoImpl.getInsertionAdapter(owner).insert(items);
            LocationDaoImpl.getDatabase(owner).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            LocationDaoImpl.getDatabase(owner).endTransaction();
        }
    }
}
