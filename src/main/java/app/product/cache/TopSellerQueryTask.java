/*
 * Runs a prepared top-seller query for the DAO and turns each result row into a
 * BaseTopSellerEntity, keeping cursor order. Column positions are looked up by name once, then
 * every row is read into a list.
 */
package app.product.cache;

import persistence.SqlQuery;

import android.database.Cursor;

import dbutil.CursorHelper;
import dbutil.QueryHelper;

import de.rendavia.mticket.model.product.BaseTopSellerEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class TopSellerQueryTask implements Callable {
    final TopSellerDaoImpl dao;
    final SqlQuery statement;

    TopSellerQueryTask(TopSellerDaoImpl topSellerDaoImpl, SqlQuery statement) {
        this.dao = topSellerDaoImpl;
        this.statement = statement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        String description;
        // The query must arrive with its arguments already bound, because this task only runs it
        // and reads the rows.
        Cursor cursor = QueryHelper.query(TopSellerDaoImpl.getDatabase(this.dao), this.statement, false);
        try {
            // Looking up every index before the loop makes a missing column throw at once, before
            // any row is read.
            int idIndex = CursorHelper.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorHelper.getColumnIndexOrThrow(cursor, "name");
            int productIdentifierIndex = CursorHelper.getColumnIndexOrThrow(cursor, "product_identifier");
            int descriptionIndex = CursorHelper.getColumnIndexOrThrow(cursor, "description");
            int parameterIndex = CursorHelper.getColumnIndexOrThrow(cursor, "parameter");
            int parameterHashIndex = CursorHelper.getColumnIndexOrThrow(cursor, "parameter_hash");
            int weightIndex = CursorHelper.getColumnIndexOrThrow(cursor, "weight");
            int nextActionTypeIndex = CursorHelper.getColumnIndexOrThrow(cursor, "next_action_type");
            int nextActionIndex = CursorHelper.getColumnIndexOrThrow(cursor, "next_action");
            // The list is presized to the row count; an empty result returns an empty list, not
            // null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                String name = cursor.getString(nameIndex);
                String productIdentifier = cursor.getString(productIdentifierIndex);
                // Description is the only column checked with isNull, so a stored NULL stays null
                // in the entity.
                if (cursor.isNull(descriptionIndex)) {
                    description = null;
                } else {
                    description = cursor.getString(descriptionIndex);
                }
                String parameter = cursor.getString(parameterIndex);
                String parameterHash = cursor.getString(parameterHashIndex);
                // Constructor argument order matches the column order: id, name, product
                // identifier, description, parameter, parameter hash, weight, next action type,
                // next action.
                arrayList.add(new BaseTopSellerEntity(id, name, productIdentifier, description, parameter, parameterHash, cursor.getString(weightIndex), cursor.getString(nextActionTypeIndex), cursor.getString(nextActionIndex)));
            }
            return arrayList;
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            cursor.close();
        }
    }

    @Override
    protected final void finalize() {
        this.statement.release();
    }
}
