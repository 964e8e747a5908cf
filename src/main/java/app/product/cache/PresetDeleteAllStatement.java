/*
 * Shared statement whose SQL empties the product_presets table with no condition; the preset DAO's
 * deleteAll uses it.
 */
package app.product.cache;

import persistence.RoomDatabase;
import persistence.SharedStatement;

final class PresetDeleteAllStatement extends SharedStatement {
    @Override // persistence.SharedStatement
    public final String createQuery() {
        return "DELETE FROM product_presets";
    }

    public PresetDeleteAllStatement(RoomDatabase database) {
        super(database);
    }
}
