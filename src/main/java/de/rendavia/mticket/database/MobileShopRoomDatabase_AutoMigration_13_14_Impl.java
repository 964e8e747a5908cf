/*
 * Adds three nullable personal-data URI columns to tconnect_server for schema 13 to 14. Existing
 * rows read NULL in each column until they are written, and no rows are copied.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class MobileShopRoomDatabase_AutoMigration_13_14_Impl extends Migration {
  public MobileShopRoomDatabase_AutoMigration_13_14_Impl() {
    super(13, 14);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `tconnect_server` ADD COLUMN `personalDataUri` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `tconnect_server` ADD COLUMN `personalDataDoneUri` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `tconnect_server` ADD COLUMN `personalDataCancelUri` TEXT DEFAULT NULL");
  }
}
