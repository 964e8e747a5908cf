/*
 * Adds the `hasPKCE` flag to `tconnect_server`. Existing servers default to false, which satisfies
 * NOT NULL.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class TconnectPkceMigration extends Migration {
    public TconnectPkceMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `tconnect_server` ADD COLUMN `hasPKCE` INTEGER NOT NULL DEFAULT false");
    }
}
