/*
 * Creates the `log_message`, `customer_storage` and `holidays` tables in one step, leaving any
 * that already exist as they are.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class CreateLogCustomerHolidaysMigration extends Migration {
    public CreateLogCustomerHolidaysMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        // `errorcount` and `retrydate` are NOT NULL with no default, so every insert must supply
        // them. ResourceLogMessageRebuildMigration later drops them along with `backend_key`.
        database.execSQL("CREATE TABLE IF NOT EXISTS `log_message` (`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `backend_key` TEXT NOT NULL, `message_code` TEXT NOT NULL, `message` TEXT NOT NULL, `date` TEXT NOT NULL, `params` TEXT NOT NULL, `errorcount` INTEGER NOT NULL, `retrydate` INTEGER NOT NULL)");
        // Keyed on `name` alone, so each name maps to at most one `json_map` row.
        database.execSQL("CREATE TABLE IF NOT EXISTS `customer_storage` (`name` TEXT NOT NULL, `json_map` TEXT NOT NULL, PRIMARY KEY(`name`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `holidays` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL)");
    }
}
