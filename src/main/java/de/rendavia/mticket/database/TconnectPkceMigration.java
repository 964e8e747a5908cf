package de.rendavia.mticket.database;

import migration.SchemaMigration;
import sqlite.SqlDatabase;

/**
 * Adds the `hasPKCE` flag; existing servers default to false, stored as 0.
 */
final class TconnectPkceMigration extends SchemaMigration {
    public TconnectPkceMigration(int i, int i2) {
        super(i, i2);
    }

    @Override
    public final void migrate(SqlDatabase database) {
        database.execSql("ALTER TABLE `tconnect_server` ADD COLUMN `hasPKCE` INTEGER NOT NULL DEFAULT false");
    }
}
