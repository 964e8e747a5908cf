/*
 * Implements the preset DAO. Each operation wraps its SQL work in a Callable and hands it to
 * SuspendingExecutor together with the caller's continuation. Writes run inside a transaction,
 * using the shared delete statement or the insert adapter. The lookup binds the identifier to a
 * one-parameter query and reads at most one row.
 */
package app.product.cache;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import persistence.InsertionAdapter;
import persistence.RoomDatabase;
import persistence.SharedStatement;
import persistence.SqlQuery;
import persistence.SuspendingExecutor;

import android.database.Cursor;
import android.os.CancellationSignal;

import dbutil.CursorHelper;
import dbutil.QueryHelper;

import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import query.SqlStatement;

public final class PresetDao_Impl implements PresetDao {
    private final MobileShopRoomDatabase_Impl database;
    /**
     * Statement shared between calls; each use must acquire it and release it again.
     */
    private final SharedStatement deleteAdapter;
    private final InsertionAdapter<ProductPresetEntity> insertAdapter;

    public PresetDao_Impl(MobileShopRoomDatabase_Impl mobileShopRoomDatabase_Impl) {
        this.database = mobileShopRoomDatabase_Impl;
        this.insertAdapter = new PresetInsertAdapter(mobileShopRoomDatabase_Impl);
        this.deleteAdapter = new PresetDeleteAllStatement(mobileShopRoomDatabase_Impl);
    }

    /**
     * These static accessors let the anonymous Callables and PresetInsertAllTask reach the private
     * fields.
     */
    static RoomDatabase getDatabase(PresetDao_Impl dao) {
        return dao.database;
    }

    static InsertionAdapter getInsertAdapter(PresetDao_Impl dao) {
        return dao.insertAdapter;
    }

    static SharedStatement getDeleteAdapter(PresetDao_Impl dao) {
        return dao.deleteAdapter;
    }

    @Override // app.product.cache.PresetDao
    public final Object deleteAll(Continuation<? super Unit> continuation) {
        return SuspendingExecutor.execute(this.database, new Callable() {
            @Override // java.util.concurrent.Callable
            public final Object call() {
                Unit unit;
                // The statement is acquired before the transaction and released in the outer
                // finally, so it is handed back even if beginning or ending the transaction
                // throws.
                SqlStatement statement = PresetDao_Impl.getDeleteAdapter(PresetDao_Impl.this).acquire();
                try {
                    PresetDao_Impl.getDatabase(PresetDao_Impl.this).beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        PresetDao_Impl.getDatabase(PresetDao_Impl.this).setTransactionSuccessful();
                        unit = Unit.INSTANCE;
                    } finally {
                        // If setTransactionSuccessful has not run, ending the transaction rolls
                        // the delete back, so a failed delete leaves the table unchanged.
                        PresetDao_Impl.getDatabase(PresetDao_Impl.this).endTransaction();
                    }
                } finally {
                    PresetDao_Impl.getDeleteAdapter(PresetDao_Impl.this).release(statement);
                }
                return unit;
            }
        }, continuation);
    }

    @Override // app.product.cache.PresetDao
    public final Object findByIdentifier(String identifier, Continuation<? super ProductPresetEntity> continuation) {
        // Binding happens before the Callable is built; the query is released inside the Callable
        // once it has been read.
        final SqlQuery statement = SqlQuery.acquire(1, "SELECT * FROM product_presets WHERE identifier = ?");
        statement.bindString(1, identifier);
        return SuspendingExecutor.executeCancellable(this.database, new CancellationSignal(), new Callable() {
            @Override // java.util.concurrent.Callable
            public final Object call() {
                ProductPresetEntity productPresetEntity;
                Cursor cursor = QueryHelper.query(PresetDao_Impl.getDatabase(PresetDao_Impl.this), statement, false);
                try {
                    int identifierIndex = CursorHelper.getColumnIndexOrThrow(cursor, "identifier");
                    int cartProductIndex = CursorHelper.getColumnIndexOrThrow(cursor, "cart_product");
                    // Only the first row is read. With no matching identifier the result is null,
                    // and any further rows are ignored.
                    if (cursor.moveToFirst()) {
                        String presetIdentifier = cursor.getString(identifierIndex);
                        productPresetEntity = new ProductPresetEntity(presetIdentifier, cursor.getString(cartProductIndex));
                    } else {
                        productPresetEntity = null;
                    }
                    return productPresetEntity;
                } finally {
                    // The cursor is closed and the query released whether the read succeeds or a
                    // column lookup throws.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // app.product.cache.PresetDao
    public final Object insertAll(ArrayList presets, Continuation continuation) {
        // The batch insert and its transaction live in PresetInsertAllTask.
        return SuspendingExecutor.execute(this.database, new PresetInsertAllTask(this, presets), continuation);
    }
}
