/*
 * Insertion adapter for preset rows. It supplies the two-column insert SQL and binds an entity's
 * identifier and cart product, in that order, to the placeholders.
 */
package app.product.cache;

import persistence.InsertionAdapter;
import persistence.RoomDatabase;

import query.SqlStatement;

final class PresetInsertAdapter extends InsertionAdapter {
    @Override // persistence.InsertionAdapter
    protected final String createQuery() {
        // OR ABORT makes an insert that violates a constraint fail with an error instead of
        // replacing the existing row.
        return "INSERT OR ABORT INTO `product_presets` (`identifier`,`cart_product`) VALUES (?,?)";
    }

    @Override // persistence.InsertionAdapter
    protected final void bind(SqlStatement statement, Object entity) {
        ProductPresetEntity productPresetEntity = (ProductPresetEntity) entity;
        statement.bindString(1, productPresetEntity.getIdentifier());
        statement.bindString(2, productPresetEntity.getCartProduct());
    }

    public PresetInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
