/*
 * Adds ticket security flags as four separate ALTER statements passed to
 * MigrationStatements.execAll. Two go on `product` and two on `ticket_meta`.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class SecurityColumnsMigration extends Migration {
    public SecurityColumnsMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        // SQLite requires a non-null default when adding a NOT NULL column. Existing rows
        // therefore get false (`product`) or 0 (`ticket_meta`).
        MigrationStatements.execAll(database, "ALTER TABLE `product` ADD COLUMN `ticketSecurityEnabled` INTEGER NOT NULL DEFAULT false", "ALTER TABLE `product` ADD COLUMN `ticketSecurityFallback` INTEGER NOT NULL DEFAULT false", "ALTER TABLE `ticket_meta` ADD COLUMN `ticket_security_enabled` INTEGER NOT NULL DEFAULT 0", "ALTER TABLE `ticket_meta` ADD COLUMN `ticket_security_fallback` INTEGER NOT NULL DEFAULT 0");
    }
}
