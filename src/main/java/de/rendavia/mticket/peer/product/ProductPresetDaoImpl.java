/*
 * Stores product presets, each a pair of identifier and serialized cart product, in SQLite through
 * Room. Both write methods run as suspending work with the write flag set, and each wraps its
 * statement in an explicit transaction. Both reads acquire a pooled RoomSQLiteQuery, run it on
 * Room's executor with a cancellation signal and map the rows through the shared read method. read
 * releases every acquired query after one use, so a query object must not be touched again once
 * read has run.
 */
package de.rendavia.mticket.peer.product;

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

/**
 * Room access for the product_presets table (identifier, cart_product). Writes run through
 * CoroutinesRoom in a transaction, reads with a cancellation signal.
 */
public final class ProductPresetDaoImpl implements ProductPresetDao {
    private final RoomDatabase database;
    /**
     * Built once per DAO; its statement is compiled from createQuery and bound once for each
     * entity.
     */
    private final EntityInsertionAdapter<ProductPresetEntity> insertAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public ProductPresetDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ProductPresetEntity>(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE turns a conflict on a unique key into a replacement instead of an
                // error, so saving a preset again under a key already stored overwrites the old
                // row.
                return "INSERT OR REPLACE INTO `product_presets` (`identifier`,`cart_product`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ProductPresetEntity entity) {
                // Both columns go through bindString, which does not accept null, so neither the
                // identifier nor the cart product may be null here.
                statement.bindString(1, entity.getIdentifier());
                statement.bindString(2, entity.getCartProduct());
            }
        };
        // Compiled once and handed out through acquire and release, so repeated deleteAll calls
        // reuse the same statement.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM product_presets";
            }
        };
    }

    @Override
    public Object insertAll(final List<ProductPresetEntity> presets, Continuation<? super Unit> continuation) {
        // The true flag marks this as transaction work, so Room runs it on its transaction
        // executor; the explicit begin and end make the whole list succeed or fail together.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // An empty list inserts nothing but still commits an empty transaction.
                    insertAdapter.insert(presets);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction in finally rolls the transaction back whenever
                    // setTransactionSuccessful was not reached, for example when binding a null
                    // value throws.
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
                // The statement is acquired outside the transaction and released in the outer
                // finally, so it returns to the shared pool even when the delete throws.
                SupportSQLiteStatement statement = deleteAllStatement.acquire();
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<ProductPresetEntity>> continuation) {
        // Zero arguments because the query has no placeholder; the order follows SQLite's
        // comparison of the stored identifier values.
        return query(RoomSQLiteQuery.acquire("SELECT * FROM product_presets ORDER BY identifier", 0), continuation);
    }

    @Override
    public Object getProductPreset(String identifier, Continuation<? super ProductPresetEntity> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM product_presets WHERE identifier = ?", 1);
        statement.bindString(1, identifier);
        return CoroutinesRoom.execute(database, false, new CancellationSignal(), new Callable<ProductPresetEntity>() {
            @Override
            public ProductPresetEntity call() {
                List<ProductPresetEntity> found = read(statement);
                // When no row matches, the caller gets null rather than an exception; if more than
                // one row matched, only the first would be returned.
                return found.isEmpty() ? null : found.get(0);
            }
        }, continuation);
    }

    /**
     * Used by read-only list queries; false means no transaction is opened around the read.
     */
    private Object query(final RoomSQLiteQuery statement, Continuation<? super List<ProductPresetEntity>> continuation) {
        return CoroutinesRoom.execute(database, false, new CancellationSignal(), new Callable<List<ProductPresetEntity>>() {
            @Override
            public List<ProductPresetEntity> call() {
                return read(statement);
            }
        }, continuation);
    }

    private List<ProductPresetEntity> read(RoomSQLiteQuery statement) {
        // false tells DBUtil not to copy the cursor, and null passes no cancellation signal to the
        // query itself.
        Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // Column indices are looked up by name on each query instead of being assumed by
            // position, and a missing column throws.
            int identifierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identifier");
            int cartProductIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cart_product");
            // The size from getCount only presizes the list.
            List<ProductPresetEntity> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                rows.add(new ProductPresetEntity(cursor.getString(identifierIndex), cursor.getString(cartProductIndex)));
            }
            return rows;
        } finally {
            cursor.close();
            // Releasing returns the query to Room's pool, so its bound arguments must not be
            // relied on afterwards.
            statement.release();
        }
    }
}
