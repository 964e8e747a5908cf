/*
 * Reads the favorite rows of a prepared query and turns each into a BaseFavoriteEntity, returning
 * them as an ArrayList in cursor order. Column positions are looked up by name once, before the
 * loop, and the five nullable columns are checked on each row.
 */
package app.favorite;

import android.database.Cursor;

import dbutil.CursorQuery;
import dbutil.CursorUtils;
import persistence.SqlQuery;
import persistence.StateHolder;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs the favorite query and maps every row to a BaseFavoriteEntity. The cursor and the query are
 * always released, even when mapping throws.
 */
final class LoadFavoritesCallable implements Callable {
    final FavoriteDao_Impl database;
    final SqlQuery query;

    LoadFavoritesCallable(FavoriteDao_Impl favoriteDao_Impl, SqlQuery sqlQuery) {
        this.database = favoriteDao_Impl;
        this.query = sqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        StateHolder db = FavoriteDao_Impl.getDatabase(this.database);
        SqlQuery sqlQuery = this.query;
        Cursor query = CursorQuery.query(db, sqlQuery, false);
        try {
            // Indexes are resolved by column name, so the mapping does not depend on the order of
            // columns in the SELECT.
            int columnIndex = CursorUtils.getColumnIndex(query, "id");
            int columnIndex2 = CursorUtils.getColumnIndex(query, "name");
            int columnIndex3 = CursorUtils.getColumnIndex(query, "product_identifier");
            int columnIndex4 = CursorUtils.getColumnIndex(query, "product_ref");
            int columnIndex5 = CursorUtils.getColumnIndex(query, "product_path");
            int columnIndex6 = CursorUtils.getColumnIndex(query, "favorite_field_summary");
            int columnIndex7 = CursorUtils.getColumnIndex(query, "next_action_type");
            int columnIndex8 = CursorUtils.getColumnIndex(query, "next_action");
            // Sized from the cursor's row count; an empty result yields an empty list, not null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // id, name and product_identifier are read directly; each other column goes
                // through isNull, so an SQL NULL becomes a Java null.
                arrayList.add(new BaseFavoriteEntity(query.getInt(columnIndex), query.getString(columnIndex2), query.getString(columnIndex3), query.isNull(columnIndex4) ? null : query.getString(columnIndex4), query.isNull(columnIndex5) ? null : query.getString(columnIndex5), query.isNull(columnIndex6) ? null : query.getString(columnIndex6), query.isNull(columnIndex7) ? null : query.getString(columnIndex7), query.isNull(columnIndex8) ? null : query.getString(columnIndex8)));
            }
            return arrayList;
        } finally {
            query.close();
            sqlQuery.release();
        }
    }
}
