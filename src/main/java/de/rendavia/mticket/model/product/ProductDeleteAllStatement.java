/*
 * Shared Room statement whose query deletes every row of the product table.
 * DeleteAllProductsCallable acquires and releases it for each run.
 */
package de.rendavia.mticket.model.product;

import androidx.room.SharedSQLiteStatement;

final class ProductDeleteAllStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM product";
    }

    public ProductDeleteAllStatement(androidx.room.RoomDatabase stateHolder) {
        super(stateHolder);
    }
}
