/*
 * Inserts the given trip list through the DAO's insertion adapter inside one transaction and
 * returns Unit. If any insert throws, success is never marked, so the finally block's
 * endTransaction rolls back the whole batch.
 */
package app.trip2;

import kotlin.Unit;

import java.util.List;
import java.util.concurrent.Callable;

final class TripInsertAllCallable implements Callable {
    final TripDaoImpl database;
    final List trips;

    TripInsertAllCallable(TripDaoImpl database, List trips) {
        this.database = database;
        this.trips = trips;
    }

    @Override
    public final Object call() {
        TripDaoImpl database = this.database;
        TripDaoImpl.databaseOf(database).beginTransaction();
        try {
            TripDaoImpl.insertionAdapterOf(database).insert(trips);
            TripDaoImpl.databaseOf(database).setTransactionSuccessful();
            // Returning inside try still runs finally, so the transaction ends after success has
            // been marked.
            return Unit.INSTANCE;
        } finally {
            TripDaoImpl.databaseOf(database).endTransaction();
        }
    }
}
