/*
 * Persists customer storage entries, each a name and a JSON map string, in the customer_storage
 * table through Room. Insert and both deletes run on Room's executor as transaction work, while
 * update hands its work to a CustomerStorageUpdateTask built with this DAO. The static accessors
 * expose the database and the update statement within the package. get returns a flow whose lookup
 * is re-run whenever the table changes, while getAll reads once. Both reads map rows through
 * readRows, and both deletes share runStatement, which binds an optional name.
 */
package de.rendavia.mticket.peer.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room access for the customer_storage table: one row per storage name, with its JSON map.
 * Writes run through CoroutinesRoom in a transaction; the statement classes of this package
 * hold the SQL.
 */
public final class CustomerStorage implements StorageDao {
    private final RoomDatabase database;
    /**
     * All four statement objects are created with the DAO and reused for its whole lifetime.
     */
    private final EntityInsertionAdapter<StorageEntity> insertAdapter;
    private final SharedSQLiteStatement updateStatement;
    private final SharedSQLiteStatement deleteStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public CustomerStorage(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new CustomerStorageInsert(database);
        this.updateStatement = new CustomerStorageUpdate(database);
        this.deleteStatement = new CustomerStorageDelete(database);
        this.deleteAllStatement = new CustomerStorageDeleteAll(database);
    }

    /**
     * Static access to the private database for other classes of this package.
     */
    static RoomDatabase getDatabase(CustomerStorage storage) {
        return storage.database;
    }

    /**
     * Returns the shared update statement.
     */
    static SharedSQLiteStatement getStatementPool(CustomerStorage storage) {
        return storage.updateStatement;
    }

    @Override
    public Object insert(final StorageEntity entity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // How a conflicting row is handled is decided by the insert adapter's SQL, not
                    // here.
                    insertAdapter.insert(entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Flow<StorageEntity> get(String name) {
        // The query is acquired and bound once, when get is called, and not each time the flow
        // emits.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM customer_storage WHERE name = ?", 1);
        statement.bindString(1, name);
        // Room re-runs the callable each time a write invalidates customer_storage, so collectors
        // see every change; false means the read opens no transaction.
        return CoroutinesRoom.createFlow(database, false, new String[]{"customer_storage"}, new Callable<StorageEntity>() {
            @Override
            public StorageEntity call() {
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    List<StorageEntity> rows = readRows(cursor);
                    // A name with no row emits null, and only the first row is used.
                    return rows.isEmpty() ? null : rows.get(0);
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releasing the query inside call would break the next re-run, so the pooled query
                // goes back only when the callable object is finalized.
                statement.release();
            }
        });
    }

    @Override
    public Object getAll(Continuation<? super List<StorageEntity>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM customer_storage", 0);
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Unlike get, this reads once and releases the query in the same finally that closes the
        // cursor.
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<List<StorageEntity>>() {
            @Override
            public List<StorageEntity> call() {
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    return readRows(cursor);
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(String name, String data, Continuation<? super Unit> continuation) {
        // The name and data go to the task object, and true marks the work as a write transaction.
        return CoroutinesRoom.execute(database, true, new CustomerStorageUpdateTask(this, name, data), continuation);
    }

    @Override
    public Object delete(final String name, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // delete binds the name into the first placeholder of its statement.
                return runStatement(deleteStatement, name);
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Passing null tells runStatement to skip the bind, since delete-all takes no
                // argument.
                return runStatement(deleteAllStatement, null);
            }
        }, continuation);
    }

    private Unit runStatement(SharedSQLiteStatement shared, String name) {
        // The bind happens on the acquired statement before the transaction opens.
        SupportSQLiteStatement statement = shared.acquire();
        if (name != null) {
            statement.bindString(1, name);
        }
        try {
            // The transaction is nested inside the outer try, so the statement is released even
            // when beginning the transaction or the delete throws.
            database.beginTransaction();
            try {
                // The count of affected rows is discarded, and callers get only Unit.
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        } finally {
            shared.release(statement);
        }
    }

    private static List<StorageEntity> readRows(Cursor cursor) {
        // Both columns are found by name and read with getString without a null check, so a SQL
        // NULL becomes a null field.
        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        int jsonMapIndex = CursorUtil.getColumnIndexOrThrow(cursor, "json_map");
        List<StorageEntity> rows = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            rows.add(new StorageEntity(cursor.getString(nameIndex), cursor.getString(jsonMapIndex)));
        }
        return rows;
    }
}
