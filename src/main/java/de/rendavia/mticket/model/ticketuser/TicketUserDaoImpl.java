/*
 * Stores ticket users in Room. Each suspend-style method wraps its SQL in a Callable and passes it
 * to CoroutinesRoom.execute, which resumes the given Continuation with the result. The writes
 * (insert, delete, update) pass the in-transaction flag true and open an explicit transaction.
 * They reuse the statement objects created once in the constructor. The single-row reads acquire a
 * RoomSQLiteQuery, bind the argument and map the first cursor row to a TicketUserEntity, or return
 * null. getAll instead returns a Flow that reruns its query whenever Room reports a change to
 * ticket_user.
 */
package de.rendavia.mticket.model.ticketuser;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import kotlinx.coroutines.flow.Flow;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TicketUserDaoImpl extends TicketUserDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<TicketUserEntity> insertionAdapterOfTicketUserEntity;
    /**
     * Shared statements are compiled once and handed out by acquire. Each acquire is matched by a
     * release in a finally block so that later calls can reuse the statement.
     */
    private final SharedSQLiteStatement preparedStmtOfDelete;
    private final SharedSQLiteStatement preparedStmtOfUpdate;

    public TicketUserDaoImpl(MobileShopRoomDatabase_Impl mobileShopRoomDatabase_Impl) {
        this.db = mobileShopRoomDatabase_Impl;
        this.insertionAdapterOfTicketUserEntity = new TicketUserInsertionAdapter(mobileShopRoomDatabase_Impl);
        this.preparedStmtOfDelete = new TicketUserDeleteStatement(mobileShopRoomDatabase_Impl);
        this.preparedStmtOfUpdate = new TicketUserUpdateStatement(mobileShopRoomDatabase_Impl);
    }

    @Override // de.rendavia.mticket.model.ticketuser.TicketUserDao
    protected final Object insertEntity(final TicketUserEntity ticketUserEntity, Continuation<? super Long> continuation) {
        // The flag true tells Room this callable runs in a transaction, which matches the explicit
        // begin and end below.
        return CoroutinesRoom.execute(this.db, true, new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public final Long call() {
                TicketUserDaoImpl.this.db.beginTransaction();
                try {
                    // The statement uses OR IGNORE, so a conflicting row is skipped and a row id
                    // of -1 comes back instead of an exception.
                    Long hInsertAndReturnId = TicketUserDaoImpl.this.insertionAdapterOfTicketUserEntity.insertAndReturnId(ticketUserEntity);
                    // setTransactionSuccessful must run before endTransaction. If the insert
                    // throws, the endTransaction in finally rolls it back.
                    TicketUserDaoImpl.this.db.setTransactionSuccessful();
                    return hInsertAndReturnId;
                } finally {
                    TicketUserDaoImpl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // de.rendavia.mticket.model.ticketuser.TicketUserDao
    public final Object deleteById(final long id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() {
                SupportSQLiteStatement supportSQLiteStatementB = TicketUserDaoImpl.this.preparedStmtOfDelete.acquire();
                // Parameter 1 is the only placeholder: the id in the WHERE clause of
                // TicketUserDeleteStatement.
                supportSQLiteStatementB.bindLong(1, id);
                try {
                    TicketUserDaoImpl.this.db.beginTransaction();
                    try {
                        // Deleting an id that does not exist changes no rows and raises no error.
                        // The affected-row count is discarded.
                        supportSQLiteStatementB.executeUpdateDelete();
                        TicketUserDaoImpl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        TicketUserDaoImpl.this.db.endTransaction();
                    }
                } finally {
                    TicketUserDaoImpl.this.preparedStmtOfDelete.release(supportSQLiteStatementB);
                }
            }
        }, continuation);
    }

    @Override // de.rendavia.mticket.model.ticketuser.TicketUserDao
    protected final Object updateEntity(final long id, final String data, final boolean hasIcon, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() {
                SupportSQLiteStatement supportSQLiteStatementB = TicketUserDaoImpl.this.preparedStmtOfUpdate.acquire();
                // The bind indexes follow TicketUserUpdateStatement: 1 is data, 2 is icon, 3 is
                // the id in the WHERE clause.
                supportSQLiteStatementB.bindString(1, data);
                // The boolean is stored as the integer 1 or 0. The readers turn it back with != 0.
                supportSQLiteStatementB.bindLong(2, hasIcon ? 1L : 0L);
                supportSQLiteStatementB.bindLong(3, id);
                try {
                    TicketUserDaoImpl.this.db.beginTransaction();
                    try {
                        supportSQLiteStatementB.executeUpdateDelete();
                        TicketUserDaoImpl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        TicketUserDaoImpl.this.db.endTransaction();
                    }
                } finally {
                    TicketUserDaoImpl.this.preparedStmtOfUpdate.release(supportSQLiteStatementB);
                }
            }
        }, continuation);
    }

    @Override // de.rendavia.mticket.model.ticketuser.TicketUserDao
    public final Object getById(long id, Continuation<? super TicketUserEntity> continuation) {
        // The 1 is the argument count used to size the pooled query. The query is released in the
        // callable's finally, so each getById call uses it once.
        final RoomSQLiteQuery roomSQLiteQueryG = RoomSQLiteQuery.acquire("SELECT * FROM ticket_user WHERE id= ? LIMIT 1", 1);
        roomSQLiteQueryG.bindLong(1, id);
        // false marks a read outside a transaction. The CancellationSignal lets Room abort the
        // query if the coroutine is cancelled.
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new Callable<TicketUserEntity>() {
            @Override // java.util.concurrent.Callable
            public final TicketUserEntity call() {
                RoomSQLiteQuery roomSQLiteQueryG2 = roomSQLiteQueryG;
                TicketUserEntity ticketUserEntity = null;
                // false skips copying the cursor, and null passes no cancellation signal to the
                // query itself.
                Cursor cursorB = DBUtil.query(TicketUserDaoImpl.this.db, roomSQLiteQueryG2, false, null);
                try {
                    // Column indexes are looked up by name once and throw if the result lacks a
                    // column. A schema change therefore fails here instead of reading the wrong
                    // fields.
                    int columnId = CursorUtil.getColumnIndexOrThrow(cursorB, "id");
                    int columnData = CursorUtil.getColumnIndexOrThrow(cursorB, "data");
                    int columnIcon = CursorUtil.getColumnIndexOrThrow(cursorB, "icon");
                    // With no matching row the result stays null, and the caller is resumed with
                    // null.
                    if (cursorB.moveToFirst()) {
                        ticketUserEntity = new TicketUserEntity(cursorB.getLong(columnId), cursorB.getString(columnData), cursorB.getInt(columnIcon) != 0);
                    }
                    return ticketUserEntity;
                } finally {
                    cursorB.close();
                    // Releasing returns the query to Room's pool, so it must not be used after
                    // this point.
                    roomSQLiteQueryG.release();
                }
            }
        }, continuation);
    }

    @Override // de.rendavia.mticket.model.ticketuser.TicketUserDao
    public final Object getByData(final String data, Continuation<? super TicketUserEntity> continuation) {
        // instr matches rows whose data contains the argument as a substring.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_user WHERE instr(data, ?) LIMIT 1", 1);
        // The argument is bound as text. For example, "abc" matches a row whose data is "xabcx".
        // With several matches the row returned is whichever SQLite yields first, since the query
        // has no ORDER BY.
        query.bindString(1, data);
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new Callable<TicketUserEntity>() {
            @Override // java.util.concurrent.Callable
            public final TicketUserEntity call() {
                TicketUserEntity ticketUserEntity = null;
                Cursor cursor = DBUtil.query(TicketUserDaoImpl.this.db, query, false, null);
                try {
                    int columnId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int columnData = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    int columnIcon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                    if (cursor.moveToFirst()) {
                        ticketUserEntity = new TicketUserEntity(cursor.getLong(columnId), cursor.getString(columnData), cursor.getInt(columnIcon) != 0);
                    }
                    return ticketUserEntity;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override // de.rendavia.mticket.model.ticketuser.TicketUserDao
    public final Flow<List<TicketUserEntity>> getAll() {
        // The query is acquired once per getAll call and shared by every rerun of the flow. It is
        // therefore released in finalize, not after each run.
        final RoomSQLiteQuery roomSQLiteQueryG = RoomSQLiteQuery.acquire("SELECT * FROM ticket_user", 0);
        // The table list makes Room rerun call and emit a fresh list each time a write invalidates
        // ticket_user.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"ticket_user"}, new Callable<List<TicketUserEntity>>() {
            @Override // java.lang.Object
            protected final void finalize() {
                roomSQLiteQueryG.release();
            }

            @Override // java.util.concurrent.Callable
            public final List<TicketUserEntity> call() {
                Cursor cursorB = DBUtil.query(TicketUserDaoImpl.this.db, roomSQLiteQueryG, false, null);
                try {
                    int columnId = CursorUtil.getColumnIndexOrThrow(cursorB, "id");
                    int columnData = CursorUtil.getColumnIndexOrThrow(cursorB, "data");
                    int columnIcon = CursorUtil.getColumnIndexOrThrow(cursorB, "icon");
                    // getCount sizes the list up front. An empty table yields an empty list, never
                    // null.
                    ArrayList arrayList = new ArrayList(cursorB.getCount());
                    while (cursorB.moveToNext()) {
                        arrayList.add(new TicketUserEntity(cursorB.getLong(columnId), cursorB.getString(columnData), cursorB.getInt(columnIcon) != 0));
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here, because the query must stay alive for later
                    // emissions.
                    cursorB.close();
                }
            }
        });
    }
}
