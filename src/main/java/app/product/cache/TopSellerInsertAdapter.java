/*
 * Insertion adapter for top-seller rows. It supplies the nine-column insert SQL and binds each
 * BaseTopSellerEntity field to its placeholder in column order.
 */
package app.product.cache;

import persistence.InsertionAdapter;
import persistence.RoomDatabase;

import de.rendavia.mticket.model.product.BaseTopSellerEntity;

import query.SqlStatement;

final class TopSellerInsertAdapter extends InsertionAdapter {
    @Override // persistence.InsertionAdapter
    protected final String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so id 0 is stored as NULL and means "no id
        // given"; an id of 7 is stored as 7.
        return "INSERT OR ABORT INTO `top_seller` (`id`,`name`,`product_identifier`,`description`,`parameter`,`parameter_hash`,`weight`,`next_action_type`,`next_action`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }

    @Override // persistence.InsertionAdapter
    protected final void bind(SqlStatement statement, Object entity) {
        BaseTopSellerEntity baseTopSellerEntity = (BaseTopSellerEntity) entity;
        statement.bindLong(1, baseTopSellerEntity.getId());
        statement.bindString(2, baseTopSellerEntity.getName());
        statement.bindString(3, baseTopSellerEntity.getProductIdentifier());
        // Only description may be null. A null value is bound as SQL NULL, while the other string
        // fields are bound directly.
        if (baseTopSellerEntity.getDescription() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, baseTopSellerEntity.getDescription());
        }
        statement.bindString(5, baseTopSellerEntity.getParameter());
        statement.bindString(6, baseTopSellerEntity.getParameterHash());
        statement.bindString(7, baseTopSellerEntity.getWeight());
        statement.bindString(8, baseTopSellerEntity.getNextActionType());
        statement.bindString(9, baseTopSellerEntity.getNextAction());
    }

    public TopSellerInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
