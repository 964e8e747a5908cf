package app.invocation.db;

import Db.Unit;

import Hb.Continuation;

import T1.CoroutinesRoom;
import T1.EntityInsertionAdapter;
import T1.RoomSQLiteQuery;
import T1.SharedSQLiteStatement;

import Y1.SupportSQLiteStatement;

import V1.CursorUtil;
import V1.DBUtil;

import android.database.Cursor;

import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;

import gc.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class InvocationDaoImpl implements InvocationDao {
    private final MobileShopRoomDatabase_Impl database;
    private final EntityInsertionAdapter<InvocationRecord> insertionAdapter;
    private final SharedSQLiteStatement deleteAdapter;

    public InvocationDaoImpl(MobileShopRoomDatabase_Impl mobileShopRoomDatabase) {
        this.database = mobileShopRoomDatabase;
        this.insertionAdapter = new InvocationInsertionAdapter(mobileShopRoomDatabase);
        this.deleteAdapter = new InvocationTrimQuery(mobileShopRoomDatabase);
    }

    @Override
    public Object insert(final InvocationRecord record, Continuation<? super Unit> continuation) {
        // The insert runs inside its own transaction on Room's coroutine executor, and
        // endTransaction in finally rolls back if the insert throws.
        return CoroutinesRoom.c(this.database, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                InvocationDaoImpl.this.database.beginTransaction();
                try {
                    InvocationDaoImpl.this.insertionAdapter.g(record);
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
        return CoroutinesRoom.c(this.database, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired before the transaction and released in the
                // outer finally, so it is returned even when the delete throws.
                SupportSQLiteStatement acquire = InvocationDaoImpl.this.deleteAdapter.acquire();
                try {
                    InvocationDaoImpl.this.database.beginTransaction();
                    try {
                        acquire.z();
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
    public Flow<List<InvocationRecord>> getAll() {
        // The query has no bind arguments, so it is created with zero parameters.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.g(0, "SELECT * FROM invocation ORDER BY time DESC");
        // The flow re-runs the query whenever the invocation table changes.
        return CoroutinesRoom.a(this.database, new String[]{"invocation"}, new Callable<List<InvocationRecord>>() {
            @Override
            protected void finalize() {
                acquire.release();
            }

            @Override
            public List<InvocationRecord> call() throws Exception {
                Cursor query = DBUtil.query(InvocationDaoImpl.this.database, acquire, false);
                try {
                    // Column indices are resolved by name once per run rather than per row.
                    int columnIndex = CursorUtil.b(query, "time");
                    int columnIndex2 = CursorUtil.b(query, "kind");
                    int columnIndex3 = CursorUtil.b(query, "method");
                    int columnIndex4 = CursorUtil.b(query, "args");
                    int columnIndex5 = CursorUtil.b(query, "result");
                    int columnIndex6 = CursorUtil.b(query, "exception");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // The constructor takes kind before time, which differs from the column
                        // order. A NULL exception stays null instead of becoming an empty string.
                        arrayList.add(new InvocationRecord(query.getInt(columnIndex2), query.getLong(columnIndex), query.getString(columnIndex3), query.getString(columnIndex4), query.getString(columnIndex5), query.isNull(columnIndex6) ? null : query.getString(columnIndex6)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }
}
