/*
 * Clears the top_seller table inside a transaction using the DAO's shared delete statement, and
 * returns Unit.
 */
package app.product.cache;

import common.Unit;

import query.SqlStatement;

import java.util.concurrent.Callable;

final class TopSellerDeleteAllTask implements Callable {
    final TopSellerDaoImpl dao;

    TopSellerDeleteAllTask(TopSellerDaoImpl topSellerDaoImpl) {
        this.dao = topSellerDaoImpl;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        TopSellerDaoImpl topSellerDaoImpl = this.dao;
        Unit unit;
        // The statement is acquired before the transaction and released in the outer finally, so
        // it is handed back even if the transaction cannot start.
        SqlStatement statement = TopSellerDaoImpl.getDeletionAdapter(topSellerDaoImpl).acquire();
        try {
            TopSellerDaoImpl.getDatabase(topSellerDaoImpl).beginTransaction();
            try {
                statement.executeUpdateDelete();
                TopSellerDaoImpl.getDatabase(topSellerDaoImpl).setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                // Ending the transaction without the success mark rolls the delete back.
                TopSellerDaoImpl.getDatabase(topSellerDaoImpl).endTransaction();
            }
        } finally {
            TopSellerDaoImpl.getDeletionAdapter(topSellerDaoImpl).release(statement);
        }
        return unit;
    }
}
