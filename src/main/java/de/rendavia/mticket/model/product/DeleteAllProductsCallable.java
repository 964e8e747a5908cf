/*
 * Deletes every row of the product table inside one database transaction and returns Unit. It
 * borrows the DAO's shared delete statement, and the nested finally blocks end the transaction
 * before returning the statement to the pool, even when the delete throws.
 */
package de.rendavia.mticket.model.product;

import kotlin.Unit;

import java.util.concurrent.Callable;

final class DeleteAllProductsCallable implements Callable {
    final ProductDaoImpl productDao;

    DeleteAllProductsCallable(ProductDaoImpl productDao) {
        this.productDao = productDao;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        androidx.sqlite.db.SupportSQLiteStatement sqlStatement = ProductDaoImpl.getStatementPool(productDao).acquire();
        try {
            ProductDaoImpl.getDatabase(productDao).beginTransaction();
            try {
                sqlStatement.executeUpdateDelete();
                // The transaction is marked successful only after the delete returns, so a
                // throwing delete leaves it unmarked and endTransaction rolls it back.
                ProductDaoImpl.getDatabase(productDao).setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                ProductDaoImpl.getDatabase(productDao).endTransaction();
            }
        } finally {
            ProductDaoImpl.getStatementPool(productDao).release(sqlStatement);
        }
    }
}
