package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Adds the `hasPKCE` flag; existing servers default to false, stored as 0.
 */
final class TconnectPkceMigration extends Migration {
    public TconnectPkceMigration(int i, int i2) {
        super(i, i2);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `tconnect_server` ADD COLUMN `hasPKCE` INTEGER NOT NULL DEFAULT false");
    }
}
