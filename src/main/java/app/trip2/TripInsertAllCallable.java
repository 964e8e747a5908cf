package app.trip2;

import lang.Unit;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Inserts a whole list of trips in one transaction, so a failure stores none of them.
 */
final class TripInsertAllCallable implements Callable {
    final TripDaoImpl database;
    final ArrayList trips;

    TripInsertAllCallable(TripDaoImpl database, ArrayList trips) {
        this.database = database;
        this.trips = trips;
    }

    @Override
    public final Object call() {
        TripDaoImpl database = this.database;
        TripDaoImpl.databaseOf(database).beginTransaction();
        try {
            TripDaoImpl.insertionAdapterOf(database).insert(trips);
            // Marked successful only after every insert, otherwise endTransaction rolls back.
            TripDaoImpl.databaseOf(database).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            TripDaoImpl.databaseOf(database).endTransaction();
        }
    }
}
