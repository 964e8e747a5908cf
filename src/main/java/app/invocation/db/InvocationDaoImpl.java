/*
 * Room-backed implementation of InvocationDao. Writes run through CoroutinesRoom.execute, each
 * inside an explicit database transaction, while getAll returns a Flow that reruns its query
 * whenever the invocation table is invalidated. The insertion adapter and the trim statement are
 * built once in the constructor and reused across calls, so every call shares them. The
 * newest-first ordering of getAll matches the trim, which keeps only the most recent rows.
 */
package app.invocation.db;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class InvocationDaoImpl implements InvocationDao {
    private final MobileShopRoomDatabase_Impl database;
    private final EntityInsertionAdapter<InvocationEventEntity> insertionAdapter;
    /**
     * A shared statement must be acquired before use and released afterwards so it can be reused.
     */
    private final SharedSQLiteStatement deleteAdapter;

    public InvocationDaoImpl(MobileShopRoomDatabase_Impl mobileShopRoomDatabase) {
        this.database = mobileShopRoomDatabase;
        this.insertionAdapter = new InvocationInsertionAdapter(mobileShopRoomDatabase);
        this.deleteAdapter = new InvocationTrimQuery(mobileShopRoomDatabase);
    }

    @Override
    public Object insert(final InvocationEventEntity record, Continuation<? super Unit> continuation) {
        // The true flag asks Room to run the callable in a transaction context on its query
        // dispatcher.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction
                // rolls the transaction back.
                InvocationDaoImpl.this.database.beginTransaction();
                try {
                    InvocationDaoImpl.this.insertionAdapter.insert(record);
                    InvocationDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InvocationDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteOld(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired outside the transaction and released in the outer
                // finally, so it is returned even when the delete or the commit fails.
                SupportSQLiteStatement acquire = InvocationDaoImpl.this.deleteAdapter.acquire();
                try {
                    InvocationDaoImpl.this.database.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        InvocationDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        InvocationDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    InvocationDaoImpl.this.deleteAdapter.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<InvocationEventEntity>> getAll() {
        // The query has no bind arguments, hence 0. It is acquired once for the whole Flow,
        // because call may run many times, and is released only in finalize when the callable is
        // collected.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM invocation ORDER BY time DESC", 0);
        // False means no transaction; the table array names invocation as the table whose changes
        // trigger a fresh call.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"invocation"}, new Callable<List<InvocationEventEntity>>() {
            @Override
            protected void finalize() {
                acquire.release();
            }

            @Override
            public List<InvocationEventEntity> call() throws Exception {
                Cursor query = DBUtil.query(InvocationDaoImpl.this.database, acquire, false);
                try {
                    // Column indices are resolved by name on each run and throw if the cursor
                    // lacks a column.
                    int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "time");
                    int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "kind");
                    int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "method");
                    int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "args");
                    int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "result");
                    int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "exception");
                    // Presizing to the row count avoids regrowth while filling the list.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // A NULL exception stays null instead of becoming an empty string.
                        arrayList.add(new InvocationEventEntity(query.getLong(columnIndex), query.getInt(columnIndex2), query.getString(columnIndex3), query.getString(columnIndex4), query.getString(columnIndex5), query.isNull(columnIndex6) ? null : query.getString(columnIndex6)));
                    }
                    return arrayList;
                } finally {
                    // Closing in finally frees the cursor even when reading a row throws.
                    query.close();
                }
            }
        });
    }
}
