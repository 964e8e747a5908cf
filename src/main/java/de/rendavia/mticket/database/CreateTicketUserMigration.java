package de.rendavia.mticket.database;

import migration.SchemaMigration;
import sqlite.SqlDatabase;

/**
 * Creates `ticket_user`; `id` is assigned by AUTOINCREMENT.
 */
final class CreateTicketUserMigration extends SchemaMigration {
    public CreateTicketUserMigration(int i, int i2) {
        super(i, i2);
    }

    @Override
    public final void migrate(SqlDatabase database) {
        database.execSql("CREATE TABLE IF NOT EXISTS `ticket_user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL, `icon` INTEGER NOT NULL)");
    }
}
