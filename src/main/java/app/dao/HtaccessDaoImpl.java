/*
 * Implements the htaccess data access on a Room database. Writes run through
 * CoroutinesRoom.execute inside transactions: inserts go through a separate callable using the
 * shared insertion adapter, and deletes use a reusable statement. Reads map each cursor row to a
 * SimpleHtaccessEntity, using column indices looked up by name. getAll wraps its query in a Flow
 * that runs again whenever the htaccess table changes, while the two finders run their query once
 * and release it right after.
 */
package app.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;
import de.rendavia.mticket.model.manifest.SimpleHtaccessEntity;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class HtaccessDaoImpl implements HtaccessDao {
    private final MobileShopRoomDatabase_Impl database;
    private final EntityInsertionAdapter<SimpleHtaccessEntity> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public HtaccessDaoImpl(MobileShopRoomDatabase_Impl __db) {
        this.database = __db;
        this.insertionAdapter = new HtaccessInsertionAdapter(this.database);
        this.deleteStatement = new HtaccessDeleteStatement(this.database);
    }

    /**
     * Static accessors let the package-level insert callable and the anonymous callables below
     * reach the private fields.
     */
    static RoomDatabase getDatabase(HtaccessDaoImpl htaccessDaoImpl) {
        return htaccessDaoImpl.database;
    }

    static EntityInsertionAdapter getInsertionAdapter(HtaccessDaoImpl htaccessDaoImpl) {
        return htaccessDaoImpl.insertionAdapter;
    }

    static SharedSQLiteStatement getDeleteStatement(HtaccessDaoImpl htaccessDaoImpl) {
        return htaccessDaoImpl.deleteStatement;
    }

    @Override
    public final Object insertAll(ArrayList arrayList, Continuation continuation) {
        // The callable opens its own transaction, so a failure on any entity rolls back the whole
        // batch. The adapter's OR REPLACE overwrites rows that clash on a constraint.
        return CoroutinesRoom.execute(this.database, true, new HtaccessInsertCallable(this, arrayList), continuation);
    }

    @Override
    public final Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                Unit unit;
                // Acquired outside the transaction and released in the outer finally, so the
                // shared statement is returned even when the delete or the commit throws.
                SupportSQLiteStatement _stmt = HtaccessDaoImpl.getDeleteStatement(HtaccessDaoImpl.this).acquire();
                try {
                    HtaccessDaoImpl.getDatabase(HtaccessDaoImpl.this).beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        // Success is only marked after the delete has run. If it throws,
                        // endTransaction rolls the delete back.
                        HtaccessDaoImpl.getDatabase(HtaccessDaoImpl.this).setTransactionSuccessful();
                        unit = Unit.INSTANCE;
                        return unit;
                    } finally {
                        HtaccessDaoImpl.getDatabase(HtaccessDaoImpl.this).endTransaction();
                    }
                } finally {
                    HtaccessDaoImpl.getDeleteStatement(HtaccessDaoImpl.this).release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public final Flow<List<SimpleHtaccessEntity>> getAll() {
        // The query has no arguments and is acquired only once. Every emission of the flow reuses
        // it, which is why call never releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM htaccess", 0);
        // false keeps the reads out of a transaction. The table list makes Room rerun the callable
        // and emit a new list each time the htaccess table is invalidated.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"htaccess"}, new Callable<List<SimpleHtaccessEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<SimpleHtaccessEntity> call() {
                ArrayList arrayList;
                Cursor _cursor = DBUtil.query(HtaccessDaoImpl.getDatabase(HtaccessDaoImpl.this), _statement, false);
                try {
                    // Indices are looked up by column name, so the mapping does not depend on the
                    // column order of SELECT *. A missing column throws.
                    int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
                    int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
                    int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
                    int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
                    int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    // Sized from the row count; an empty table yields an empty list, never null.
                    arrayList = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // The constructor takes port first, then protocol, host, realm, username
                        // and password, which differs from the order the indices were read in.
                        arrayList.add(new SimpleHtaccessEntity(_cursor.getInt(_cursorIndexOfPort), _cursor.getString(_cursorIndexOfProtocol), _cursor.getString(_cursorIndexOfHost), _cursor.getString(_cursorIndexOfRealm), _cursor.getString(_cursorIndexOfUsername), _cursor.getString(_cursorIndexOfPassword)));
                    }
                } finally {
                    // Closing in finally frees the cursor even when mapping a row throws.
                    _cursor.close();
                }
                return arrayList;
            }

            // The query is reused on every emission, so it is only released once the callable is collected.
            @Override
            protected final void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public final Object findByProtocolPortHost(String protocol, int port, String host, Continuation<? super List<SimpleHtaccessEntity>> continuation) {
        // The three placeholders are bound in WHERE order: protocol, port, host. The port is
        // widened to long because bindLong is the integer binder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM htaccess WHERE protocol = ? AND port = ? AND host = ?", 3);
        _statement.bindString(1, protocol);
        _statement.bindLong(2, (long) port);
        _statement.bindString(3, host);
        // false runs this one-shot read outside a transaction.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<List<SimpleHtaccessEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<SimpleHtaccessEntity> call() {
                ArrayList arrayList;
                Cursor _cursor = DBUtil.query(HtaccessDaoImpl.getDatabase(HtaccessDaoImpl.this), _statement, false);
                try {
                    int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
                    int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
                    int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
                    int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
                    int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    // No matching row gives an empty list.
                    arrayList = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        arrayList.add(new SimpleHtaccessEntity(_cursor.getInt(_cursorIndexOfPort), _cursor.getString(_cursorIndexOfProtocol), _cursor.getString(_cursorIndexOfHost), _cursor.getString(_cursorIndexOfRealm), _cursor.getString(_cursorIndexOfUsername), _cursor.getString(_cursorIndexOfPassword)));
                    }
                } finally {
                    _cursor.close();
                    // Unlike getAll, this single-use query is released together with the cursor
                    // once it has run, so it must not be touched afterwards.
                    _statement.release();
                }
                return arrayList;
            }
        }, continuation);
    }

    @Override
    public final Object findByHostRealm(String host, String realm, Continuation<? super List<SimpleHtaccessEntity>> continuation) {
        // Host and realm fill positions 1 and 2, in the order of the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM htaccess WHERE host = ? AND realm = ?", 2);
        _statement.bindString(1, host);
        _statement.bindString(2, realm);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<List<SimpleHtaccessEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<SimpleHtaccessEntity> call() {
                ArrayList arrayList;
                Cursor _cursor = DBUtil.query(HtaccessDaoImpl.getDatabase(HtaccessDaoImpl.this), _statement, false);
                try {
                    int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
                    int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
                    int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
                    int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
                    int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    arrayList = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Same mapping as the other reads: port first in the constructor, the
                        // string columns after it.
                        arrayList.add(new SimpleHtaccessEntity(_cursor.getInt(_cursorIndexOfPort), _cursor.getString(_cursorIndexOfProtocol), _cursor.getString(_cursorIndexOfHost), _cursor.getString(_cursorIndexOfRealm), _cursor.getString(_cursorIndexOfUsername), _cursor.getString(_cursorIndexOfPassword)));
                    }
                } finally {
                    _cursor.close();
                    // Released in finally so the pooled query is returned even when reading
                    // throws.
                    _statement.release();
                }
                return arrayList;
            }
        }, continuation);
    }
}
