/*
 * Stores a batch of top-seller entities for the DAO in one transaction and returns Unit.
 */
package app.product.cache;

import common.Unit;

import persistence.RoomDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class TopSellerInsertAllTask implements Callable {
    final TopSellerDaoImpl dao;
    final ArrayList products;

    TopSellerInsertAllTask(TopSellerDaoImpl topSellerDaoImpl, ArrayList products) {
        this.dao = topSellerDaoImpl;
        this.products = products;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        TopSellerDaoImpl topSellerDaoImpl = this.dao;
        RoomDatabase database_Impl = TopSellerDaoImpl.getDatabase(topSellerDaoImpl);
        database_Impl.beginTransaction();
        try {
            // Any failure skips the success mark, so endTransaction in the finally rolls back
            // every row of this batch and never keeps part of it.
            TopSellerDaoImpl.getInsertionAdapter(topSellerDaoImpl).insert(products);
            database_Impl.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database_Impl.endTransaction();
        }
    }
}
