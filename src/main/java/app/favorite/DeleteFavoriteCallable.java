/*
 * Deletes the favorite with the given id inside a database transaction and returns Unit. It
 * borrows a reusable statement from the DAO's delete adapter, binds the id, and hands the
 * statement back afterwards.
 */
package app.favorite;

import java.util.concurrent.Callable;

import kotlin.Unit;
import persistence.StateHolder;
import query.SqlStatement;

final class DeleteFavoriteCallable implements Callable {
    final FavoriteDao_Impl database;
    final int favoriteId;

    DeleteFavoriteCallable(FavoriteDao_Impl favoriteDao_Impl, int favoriteId) {
        this.database = favoriteDao_Impl;
        this.favoriteId = favoriteId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        FavoriteDao_Impl favoriteDao_Impl = this.database;
        SqlStatement acquire = FavoriteDao_Impl.getDeleteAdapter(favoriteDao_Impl).acquire();
        acquire.bindLong(1, this.favoriteId);
        try {
            StateHolder database = FavoriteDao_Impl.getDatabase(favoriteDao_Impl);
            database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                // Without this mark, endTransaction rolls the delete back.
                FavoriteDao_Impl.getDatabase(favoriteDao_Impl).setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        } finally {
            // This outer finally returns the statement to the adapter even if beginTransaction or
            // the delete throws.
            FavoriteDao_Impl.getDeleteAdapter(favoriteDao_Impl).release(acquire);
        }
    }
}
