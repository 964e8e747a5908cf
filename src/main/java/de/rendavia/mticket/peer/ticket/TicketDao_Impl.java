/*
 * Reads and writes ticket rows keyed by purchase id for the TicketMetaDao interface. Single
 * inserts, keep-only updates and deletes by purchase id go to task objects, while list inserts and
 * the two plain deletes run inline in a transaction. The one-shot reads use pooled RoomSQLiteQuery
 * objects that are released after the cursor is closed. observeById returns a flow that Room
 * re-runs whenever the ticket table changes. Every read maps a row through readTicket, which
 * requires all eight columns to exist.
 */
package de.rendavia.mticket.peer.ticket;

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

import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;
import de.rendavia.mticket.model.ticket.BaseTicketEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of the DAO over the `ticket` table. Writes run in a transaction on Room's
 * executor; the task classes of this package reach the database and adapters through the static
 * accessors.
 */
public final class TicketDao_Impl implements TicketMetaDao {
    private final MobileShopRoomDatabase_Impl database;
    /**
     * Returned as a raw type by getInsertionAdapter, so callers of that accessor get no generic
     * type checks.
     */
    private final EntityInsertionAdapter<BaseTicketEntity> insertionAdapter;
    private final SharedSQLiteStatement clearAztecContentStatement;
    private final SharedSQLiteStatement clearTemplateStatement;

    public TicketDao_Impl(MobileShopRoomDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new TicketInsertStatement(database);
        this.clearAztecContentStatement = new TicketClearAztecContent(database);
        this.clearTemplateStatement = new TicketClearTemplate(database);
    }

    /**
     * Static access to the private database for other classes of this package.
     */
    static RoomDatabase getDatabase(TicketDao_Impl dao) {
        return dao.database;
    }

    static EntityInsertionAdapter getInsertionAdapter(TicketDao_Impl dao) {
        return dao.insertionAdapter;
    }

    @Override
    public Object insert(BaseTicketEntity entity, Continuation<? super Unit> continuation) {
        // The work is passed to a task object built with this DAO and the entity; true marks it as
        // a write, so Room runs it on its transaction executor.
        return CoroutinesRoom.execute(database, true, new TicketSaveTask(this, entity), continuation);
    }

    @Override
    public Object insertAll(final List<BaseTicketEntity> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // The whole list goes in one transaction, so one failing entity rolls back all
                    // of them.
                    insertionAdapter.insert(list);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Keeps only the tickets whose purchase id is in the list; every other row is deleted.
     */
    @Override
    public Object updateAll(ArrayList<String> ids, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new TicketDeleteNotInTask(this, ids), continuation);
    }

    @Override
    public Object deleteById(final String id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // A new statement is compiled on every call rather than taken from a shared pool,
                // and it is bound before the transaction begins.
                SupportSQLiteStatement statement = database.compileStatement("DELETE FROM ticket WHERE purchase_id = ?");
                statement.bindString(1, id);
                database.beginTransaction();
                try {
                    // Deleting a purchase id that has no row affects zero rows and still commits.
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // There is no WHERE clause, so every ticket row is removed.
                SupportSQLiteStatement statement = database.compileStatement("DELETE FROM ticket");
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByPurchaseIds(List<String> purchaseIds, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new TicketDeleteInTask(this, purchaseIds), continuation);
    }

    @Override
    public Object countById(String id, Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ticket WHERE purchase_id = ?", 1);
        query.bindString(1, id);
        return CoroutinesRoom.execute(database, false, new CancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // COUNT(*) always yields one row, so the 0 fallback only covers an empty
                    // cursor; a purchase id stored in two rows gives 2.
                    return cursor.moveToFirst() ? cursor.getInt(0) : 0;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getById(String id, Continuation<? super BaseTicketEntity> continuation) {
        // LIMIT 1 keeps a single row when several share a purchase id; with no ORDER BY, which of
        // them is returned is not fixed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ticket WHERE purchase_id = ? LIMIT 1", 1);
        query.bindString(1, id);
        return CoroutinesRoom.execute(database, false, new CancellationSignal(), new Callable<BaseTicketEntity>() {
            @Override
            public BaseTicketEntity call() {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // When no row matches, the caller gets null.
                    return cursor.moveToFirst() ? readTicket(cursor) : null;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Flow<BaseTicketEntity> observeById(String purchaseId) {
        // Acquired and bound once, so every re-run of the flow uses the same purchase id.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ticket WHERE purchase_id = ? LIMIT 1", 1);
        query.bindString(1, purchaseId);
        // Room re-runs the callable after any invalidation of the ticket table, so a write to any
        // ticket, not only this purchase id, triggers a fresh read and emission.
        return CoroutinesRoom.createFlow(database, false, new String[]{"ticket"}, new Callable<BaseTicketEntity>() {
            @Override
            public BaseTicketEntity call() {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Once the ticket is deleted, the next re-run makes the flow emit null.
                    return cursor.moveToFirst() ? readTicket(cursor) : null;
                } finally {
                    cursor.close();
                }
            }

            // The flow re-runs the bound query on every change, so it is released only with the
            // callable.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Indices are looked up on every call, and getColumnIndexOrThrow fails at once if a column is
     * missing.
     */
    private static BaseTicketEntity readTicket(Cursor cursor) {
        int ticketId = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_id");
        int purchaseId = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_id");
        int meta = CursorUtil.getColumnIndexOrThrow(cursor, "meta");
        int metaSignature = CursorUtil.getColumnIndexOrThrow(cursor, "meta_signature");
        int template = CursorUtil.getColumnIndexOrThrow(cursor, "template");
        int templateSignature = CursorUtil.getColumnIndexOrThrow(cursor, "template_signature");
        int certificate = CursorUtil.getColumnIndexOrThrow(cursor, "certificate");
        int aztecContent = CursorUtil.getColumnIndexOrThrow(cursor, "aztec_content");
        // The first three columns are read without a null check, while the last five map SQL NULL
        // to null through isNull; for example, a row whose template column is NULL gives an entity
        // with a null template.
        return new BaseTicketEntity(cursor.getString(ticketId), cursor.getString(purchaseId), cursor.getString(meta),
                cursor.isNull(metaSignature) ? null : cursor.getString(metaSignature),
                cursor.isNull(template) ? null : cursor.getString(template),
                cursor.isNull(templateSignature) ? null : cursor.getString(templateSignature),
                cursor.isNull(certificate) ? null : cursor.getString(certificate),
                cursor.isNull(aztecContent) ? null : cursor.getString(aztecContent));
    }
}
