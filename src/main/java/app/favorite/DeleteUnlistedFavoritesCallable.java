/*
 * Deletes, in one transaction, each favorite whose product_identifier is not in the given list and
 * whose next_action_type is set. The SQL is built on every call with one placeholder per
 * identifier, and the identifiers are then bound in list order.
 */
package app.favorite;

import kotlin.Unit;
import persistence.StateHolder;
import query.SqlStatement;
import ui.support.ViewUtils;
import util.NetworkErrorMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class DeleteUnlistedFavoritesCallable implements Callable {
    final FavoriteDao_Impl database;
    final ArrayList productIdentifiers;

    DeleteUnlistedFavoritesCallable(FavoriteDao_Impl favoriteDao_Impl, ArrayList productIdentifiers) {
        this.database = favoriteDao_Impl;
        this.productIdentifiers = productIdentifiers;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        StringBuilder newStringBuilder = NetworkErrorMapper.newStringBuilder("DELETE FROM favorite WHERE product_identifier NOT IN (");
        ArrayList arrayList = this.productIdentifiers;
        // One placeholder per list element, so three identifiers give three bind slots, numbered 1
        // to 3 by the loop below.
        ViewUtils.appendPlaceholders(arrayList.size(), newStringBuilder);
        // Rows with a null next_action_type are kept whatever their identifier.
        newStringBuilder.append(") AND next_action_type IS NOT NULL");
        String sb = newStringBuilder.toString();
        SqlStatement compileStatement = FavoriteDao_Impl.getDatabase(this.database).compileStatement(sb);
        Iterator it = arrayList.iterator();
        // SQLite bind positions start at 1, not 0.
        int i = 1;
        while (it.hasNext()) {
            String str = (String) it.next();
            compileStatement.bindString(i, str);
            i++;
        }
        FavoriteDao_Impl favoriteDao_Impl = this.database;
        StateHolder database2 = FavoriteDao_Impl.getDatabase(favoriteDao_Impl);
        database2.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            FavoriteDao_Impl.getDatabase(favoriteDao_Impl).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database2.endTransaction();
        }
    }
}
