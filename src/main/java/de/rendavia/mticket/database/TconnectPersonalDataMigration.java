/*
 * Adds three nullable personal-data URI columns to `tconnect_server`, one per ALTER statement,
 * because SQLite adds only one column per ALTER TABLE.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class TconnectPersonalDataMigration extends Migration {
    public TconnectPersonalDataMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        // DEFAULT NULL leaves existing servers without personal-data URIs until they are written.
        database.execSQL("ALTER TABLE `tconnect_server` ADD COLUMN `personalDataUri` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `tconnect_server` ADD COLUMN `personalDataDoneUri` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `tconnect_server` ADD COLUMN `personalDataCancelUri` TEXT DEFAULT NULL");
    }
}
