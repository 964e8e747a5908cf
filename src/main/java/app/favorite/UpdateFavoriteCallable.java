/*
 * Rewrites the name, product identifier, field summary and both next-action columns of one
 * favorite, chosen by id, inside a database transaction. It borrows a reusable statement from the
 * DAO's update adapter, binds six parameters in placeholder order, and returns the statement in a
 * finally block.
 */
package app.favorite;

import java.util.concurrent.Callable;

import kotlin.Unit;
import persistence.StateHolder;
import query.SqlStatement;

final class UpdateFavoriteCallable implements Callable {
    final FavoriteDao_Impl database;
    final String favoriteFieldSummary;
    final int id;
    final String name;
    final String nextAction;
    final String nextActionType;
    final String productIdentifier;

    UpdateFavoriteCallable(FavoriteDao_Impl favoriteDao_Impl, String name, String productIdentifier, String favoriteFieldSummary, String nextActionType, String nextAction, int id) {
        this.database = favoriteDao_Impl;
        this.name = name;
        this.productIdentifier = productIdentifier;
        this.favoriteFieldSummary = favoriteFieldSummary;
        this.nextActionType = nextActionType;
        this.nextAction = nextAction;
        this.id = id;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        FavoriteDao_Impl favoriteDao_Impl = this.database;
        // Positions 1 to 5 hold the new column values and position 6 holds the id of the row to
        // change.
        SqlStatement acquire = FavoriteDao_Impl.getUpdateNameAdapter(favoriteDao_Impl).acquire();
        // Name, identifier and summary are bound without null checks, so callers must pass
        // non-null values.
        acquire.bindString(1, this.name);
        acquire.bindString(2, this.productIdentifier);
        acquire.bindString(3, this.favoriteFieldSummary);
        String nextActionType = this.nextActionType;
        // Both next-action values may be null and are then stored as SQL NULL, which
        // DeleteUnlistedFavoritesCallable treats as exempt from its pruning.
        if (nextActionType == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, nextActionType);
        }
        String nextAction = this.nextAction;
        if (nextAction == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, nextAction);
        }
        // An id that matches no row updates nothing and raises no error, because the affected-row
        // count is not checked.
        acquire.bindLong(6, this.id);
        try {
            StateHolder database = FavoriteDao_Impl.getDatabase(favoriteDao_Impl);
            database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                FavoriteDao_Impl.getDatabase(favoriteDao_Impl).setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        } finally {
            // This outer finally returns the statement to the adapter even if the transaction
            // calls throw.
            FavoriteDao_Impl.getUpdateNameAdapter(favoriteDao_Impl).release(acquire);
        }
    }
}
