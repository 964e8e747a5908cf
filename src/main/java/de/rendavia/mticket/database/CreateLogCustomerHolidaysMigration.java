package de.rendavia.mticket.database;

import migration.SchemaMigration;
import sqlite.SqlDatabase;

/**
 * Creates the log, customer storage and holiday tables. `log_message` starts with retry
 * bookkeeping columns that a later rebuild removes.
 */
final class CreateLogCustomerHolidaysMigration extends SchemaMigration {
    public CreateLogCustomerHolidaysMigration(int i, int i2) {
        super(i, i2);
    }

    @Override
    public final void migrate(SqlDatabase database) {
        database.execSql("CREATE TABLE IF NOT EXISTS `log_message` (`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `backend_key` TEXT NOT NULL, `message_code` TEXT NOT NULL, `message` TEXT NOT NULL, `date` TEXT NOT NULL, `params` TEXT NOT NULL, `errorcount` INTEGER NOT NULL, `retrydate` INTEGER NOT NULL)");
        database.execSql("CREATE TABLE IF NOT EXISTS `customer_storage` (`name` TEXT NOT NULL, `json_map` TEXT NOT NULL, PRIMARY KEY(`name`))");
        database.execSql("CREATE TABLE IF NOT EXISTS `holidays` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL)");
    }
}
