/*
 * Runs the DAO's shared delete statement inside one transaction and returns Unit. The statement is
 * acquired first. The update runs between beginTransaction and endTransaction, and success is
 * marked only after it completes. Nested finally blocks end the transaction and then release the
 * statement, even when the delete throws.
 */
package app.trip2;

import kotlin.Unit;

import java.util.concurrent.Callable;

final class TripDeleteAllCallable implements Callable {
    final TripDaoImpl database;

    TripDeleteAllCallable(TripDaoImpl database) {
        this.database = database;
    }

    @Override
    public final Object call() {
        TripDaoImpl database = this.database;
        androidx.sqlite.db.SupportSQLiteStatement statement = TripDaoImpl.deleteStatementOf(database).acquire();
        Unit result;
        try {
            TripDaoImpl.databaseOf(database).beginTransaction();
            try {
                // If this throws, setTransactionSuccessful is skipped, so endTransaction rolls the
                // delete back.
                statement.executeUpdateDelete();
                TripDaoImpl.databaseOf(database).setTransactionSuccessful();
                result = Unit.INSTANCE;
            } finally {
                TripDaoImpl.databaseOf(database).endTransaction();
            }
        } finally {
            // Release happens outside the transaction block, so the statement is returned after
            // the transaction has ended.
            TripDaoImpl.deleteStatementOf(database).release(statement);
        }
        return result;
    }
}
