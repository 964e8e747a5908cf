/*
 * Shared statement whose SQL removes every row of the top_seller table; TopSellerDeleteAllTask
 * acquires and releases it.
 */
package app.product.cache;

import persistence.RoomDatabase;
import persistence.SharedStatement;

final class TopSellerDeleteAllStatement extends SharedStatement {
    @Override // persistence.SharedStatement
    public final String createQuery() {
        return "DELETE FROM top_seller";
    }

    public TopSellerDeleteAllStatement(RoomDatabase database) {
        super(database);
    }
}
