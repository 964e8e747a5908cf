package de.rendavia.mticket.database;

import migration.SchemaMigration;
import sqlite.SqlDatabase;

/**
 * Adds the `storableAsFavorite` flag to `product`; existing products default to 0.
 */
final class StorableAsFavoriteMigration extends SchemaMigration {
    public StorableAsFavoriteMigration(int i, int i2) {
        super(i, i2);
    }

    @Override
    public final void migrate(SqlDatabase database) {
        database.execSql("ALTER TABLE `product` ADD COLUMN `storableAsFavorite` INTEGER NOT NULL DEFAULT 0");
    }
}
