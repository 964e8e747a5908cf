package de.rendavia.mticket.model.product;

import room.SharedSqlStatement;

/**
 * Shared statement that empties the product table in a single pass.
 */
final class ProductDeleteAllStatement extends SharedSqlStatement {
    @Override // room.SharedSqlStatement
    public final String createQuery() {
        return "DELETE FROM product";
    }

    public ProductDeleteAllStatement(room.StateHolder stateHolder) {
        super(stateHolder);
    }
}
