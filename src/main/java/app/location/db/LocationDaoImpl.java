/*
 * Implements LocationDao on the location table through Room. The three write methods wrap their
 * work in a Callable that CoroutinesRoom.execute runs with its transaction flag set, and each
 * opens its own transaction inside that Callable. getAll instead returns a Flow that re-runs its
 * query whenever the location table changes. Shared statements are borrowed with acquire and must
 * be handed back with release after every use. The static accessors expose the private fields to
 * the anonymous callables and to LocationInsertAllCallable.
 */
package app.location.db;

import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import kotlinx.coroutines.flow.Flow;

import android.database.Cursor;

import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;
import de.rendavia.mticket.model.location.Location2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LocationDaoImpl implements LocationDao {
    private final MobileShopRoomDatabase_Impl database;
    /**
     * Binds each Location2 into the INSERT OR REPLACE statement built by LocationInsertionAdapter.
     */
    private final EntityInsertionAdapter<Location2> insertionAdapter;
    /**
     * A SharedSQLiteStatement compiles its SQL once and lends it out through acquire, so each
     * acquire needs a matching release.
     */
    private final SharedSQLiteStatement deleteByIdStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Every helper is built on the same database instance, so the transactions opened through
     * database cover the statements they compile.
     */
    public LocationDaoImpl(MobileShopRoomDatabase_Impl mobileShopRoomDatabase_Impl) {
        this.database = mobileShopRoomDatabase_Impl;
        this.insertionAdapter = new LocationInsertionAdapter(mobileShopRoomDatabase_Impl);
        // The deletion adapter is created but never kept.
        new LocationDeletionAdapter(mobileShopRoomDatabase_Impl);
        this.deleteByIdStatement = new LocationDeleteByIdStatement(mobileShopRoomDatabase_Impl);
        this.deleteAllStatement = new LocationDeleteAllStatement(mobileShopRoomDatabase_Impl);
    }

    /**
     * These package-level accessors are how code outside this class body, such as
     * LocationInsertAllCallable, reaches the private fields.
     */
    static RoomDatabase getDatabase(LocationDaoImpl locationDaoImpl) {
        return locationDaoImpl.database;
    }

    static EntityInsertionAdapter getInsertionAdapter(LocationDaoImpl locationDaoImpl) {
        return locationDaoImpl.insertionAdapter;
    }

    static SharedSQLiteStatement getDeleteByIdStatement(LocationDaoImpl locationDaoImpl) {
        return locationDaoImpl.deleteByIdStatement;
    }

    static SharedSQLiteStatement getDeleteAllStatement(LocationDaoImpl locationDaoImpl) {
        return locationDaoImpl.deleteAllStatement;
    }

    @Override
    public final Object deleteAll(kotlin.coroutines.Continuation<? super Unit> continuation) {
        Callable callable = new Callable() {
            @Override // java.util.concurrent.Callable
            public final Object call() {
                // The statement is acquired before the outer try, and the outer finally returns it
                // to the shared pool even when the delete throws.
                final SupportSQLiteStatement statement = LocationDaoImpl.getDeleteAllStatement(LocationDaoImpl.this).acquire();
                try {
                    // endTransaction in the inner finally commits only if setTransactionSuccessful
                    // was reached first, so an exception rolls the delete back.
                    LocationDaoImpl.getDatabase(LocationDaoImpl.this).beginTransaction();
                    try {
                        // The deleted row count is discarded; an empty table simply deletes zero
                        // rows without error.
                        statement.executeUpdateDelete();
                        LocationDaoImpl.getDatabase(LocationDaoImpl.this).setTransactionSuccessful();
                        final Unit unit = Unit.INSTANCE;
                        return unit;
                    } finally {
                        LocationDaoImpl.getDatabase(LocationDaoImpl.this).endTransaction();
                    }
                } finally {
                    LocationDaoImpl.getDeleteAllStatement(LocationDaoImpl.this).release(statement);
                }
            }
        };
        // The true flag asks Room to run the callable in a transaction; the suspended caller
        // resumes with Unit.
        return CoroutinesRoom.execute(this.database, true, callable, continuation);
    }

    @Override
    public final Object insertAll(ArrayList locations, kotlin.coroutines.Continuation continuation) {
        // The list is handed over untouched; its elements must be Location2, because the insertion
        // adapter casts each one.
        LocationInsertAllCallable callable = new LocationInsertAllCallable(this, locations);
        return CoroutinesRoom.execute(this.database, true, callable, continuation);
    }

    @Override
    public final Object deleteById(String id, kotlin.coroutines.Continuation<? super Unit> continuation) {
        Callable callable = new Callable() {
            @Override // java.util.concurrent.Callable
            public final Object call() {
                final SupportSQLiteStatement statement = LocationDaoImpl.getDeleteByIdStatement(LocationDaoImpl.this).acquire();
                // The id fills the single placeholder in "DELETE FROM location WHERE id = ?"; an
                // id with no matching row deletes nothing and raises no error.
                statement.bindString(1, id);
                try {
                    LocationDaoImpl.getDatabase(LocationDaoImpl.this).beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        LocationDaoImpl.getDatabase(LocationDaoImpl.this).setTransactionSuccessful();
                        final Unit unit = Unit.INSTANCE;
                        return unit;
                    } finally {
                        LocationDaoImpl.getDatabase(LocationDaoImpl.this).endTransaction();
                    }
                } finally {
                    LocationDaoImpl.getDeleteByIdStatement(LocationDaoImpl.this).release(statement);
                }
            }
        };
        return CoroutinesRoom.execute(this.database, true, callable, continuation);
    }

    @Override
    public final Flow<List<Location2>> getAll() {
        // The query is acquired once per getAll call and reused for every emission. It takes zero
        // bind arguments and returns rows with the largest time first.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM location ORDER BY time DESC", 0);
        // The table name array tells Room which invalidations should re-run the callable, so any
        // write to location makes the Flow emit a fresh list.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"location"}, new Callable() {
            @Override // java.util.concurrent.Callable
            public final Object call() {
                Cursor cursor = DBUtil.query(LocationDaoImpl.getDatabase(LocationDaoImpl.this), statement, false, null);
                ArrayList<Location2> list;
                try {
                    // Column positions are resolved once per run rather than per row; a missing
                    // column throws IllegalArgumentException before any row is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int regionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "region");
                    int completeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "complete_name");
                    int latIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
                    int lonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lon");
                    int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
                    // The list is presized to the cursor's row count, which avoids growing it
                    // while rows are copied.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(idIndex);
                        int type = cursor.getInt(typeIndex);
                        String name = cursor.getString(nameIndex);
                        // Only region is checked for SQL NULL; the other columns are read
                        // directly.
                        String region = cursor.isNull(regionIndex) ? null : cursor.getString(regionIndex);
                        String completeName = cursor.getString(completeNameIndex);
                        // lat and lon come back as float, although the insertion adapter binds
                        // them with bindDouble.
                        float lat = cursor.getFloat(latIndex);
                        float lon = cursor.getFloat(lonIndex);
                        long time = cursor.getLong(timeIndex);
                        // The Location2 constructor takes lat, lon, type, time, id, name, region,
                        // completeName, which is not the column order.
                        list.add(new Location2(lat, lon, type, time, id, name, region, completeName));
                    }
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or row read
                    // throws.
                    cursor.close();
                }
                return list;
            }

            // Releases the query once this callable is collected.
            @Override
            protected final void finalize() {
                statement.release();
            }
        });
    }
}
