package de.rendavia.mticket.database;

import migration.SchemaMigration;
import sqlite.SqlDatabase;

/**
 * Adds three nullable URI columns to `tconnect_server`. Existing rows get NULL.
 */
final class TconnectPersonalDataMigration extends SchemaMigration {
    public TconnectPersonalDataMigration(int i, int i2) {
        super(i, i2);
    }

    @Override
    public final void migrate(SqlDatabase database) {
        // Each ALTER adds one column, because SQLite allows only one new column per statement.
        database.execSql("ALTER TABLE `tconnect_server` ADD COLUMN `personalDataUri` TEXT DEFAULT NULL");
        database.execSql("ALTER TABLE `tconnect_server` ADD COLUMN `personalDataDoneUri` TEXT DEFAULT NULL");
        database.execSql("ALTER TABLE `tconnect_server` ADD COLUMN `personalDataCancelUri` TEXT DEFAULT NULL");
    }
}
