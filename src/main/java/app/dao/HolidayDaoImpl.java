/*
 * Implements the holiday data access on a Room database, running each write as a suspending call
 * through CoroutinesRoom.execute. Inserts are handed to a separate callable that uses the shared
 * insertion adapter. Deletes use one reusable prepared statement, acquired and released around
 * each run. The static accessors let those callables reach this instance's private database,
 * adapter and statement.
 */
package app.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;
import de.rendavia.mticket.model.manifest.HolidayEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class HolidayDaoImpl implements HolidayDao {
    private final MobileShopRoomDatabase_Impl database;
    private final EntityInsertionAdapter<HolidayEntity> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public HolidayDaoImpl(MobileShopRoomDatabase_Impl __db) {
        this.database = __db;
        this.insertionAdapter = new HolidayInsertionAdapter(this.database);
        this.deleteStatement = new HolidayDeleteStatement(this.database);
    }

    /**
     * Package-level static accessor, used by both the insert callable and the anonymous delete
     * callable to reach the private database.
     */
    static RoomDatabase getDatabase(HolidayDaoImpl holidayDaoImpl) {
        return holidayDaoImpl.database;
    }

    static EntityInsertionAdapter getInsertionAdapter(HolidayDaoImpl holidayDaoImpl) {
        return holidayDaoImpl.insertionAdapter;
    }

    static SharedSQLiteStatement getDeleteStatement(HolidayDaoImpl holidayDaoImpl) {
        return holidayDaoImpl.deleteStatement;
    }

    @Override
    public final Object insertAll(ArrayList arrayList, Continuation continuation) {
        // The true flag asks Room for a transaction context. The callable also opens its own
        // transaction, so a failure on any entity rolls back the whole batch.
        return CoroutinesRoom.execute(this.database, true, new HolidayInsertCallable(this, arrayList), continuation);
    }

    @Override
    public final Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                Unit unit;
                // The shared statement is acquired before the transaction and released in the
                // outer finally, so it is handed back even when the delete or the commit throws.
                SupportSQLiteStatement _stmt = HolidayDaoImpl.getDeleteStatement(HolidayDaoImpl.this).acquire();
                try {
                    HolidayDaoImpl.getDatabase(HolidayDaoImpl.this).beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        // Marking success before endTransaction makes it commit. If
                        // executeUpdateDelete throws, this step is skipped and endTransaction
                        // rolls the delete back.
                        HolidayDaoImpl.getDatabase(HolidayDaoImpl.this).setTransactionSuccessful();
                        unit = Unit.INSTANCE;
                        return unit;
                    } finally {
                        HolidayDaoImpl.getDatabase(HolidayDaoImpl.this).endTransaction();
                    }
                } finally {
                    HolidayDaoImpl.getDeleteStatement(HolidayDaoImpl.this).release(_stmt);
                }
            }
        }, continuation);
    }
}
