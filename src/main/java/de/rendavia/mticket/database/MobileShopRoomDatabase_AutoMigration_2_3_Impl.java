/*
 * Brings a database from schema version 2 to 3 by adding three empty tables, resource, semester
 * and messages, and leaves every existing table as it is.
 */
package de.rendavia.mticket.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class MobileShopRoomDatabase_AutoMigration_2_3_Impl extends Migration {
  public MobileShopRoomDatabase_AutoMigration_2_3_Impl() {
    // Room picks this migration only for a database stored at version 2, and records version 3
    // once migrate returns without an error.
    super(2, 3);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // The primary key spans backend and identifier, so two rows may share an identifier as long as
    // their backend differs.
    db.execSQL("CREATE TABLE IF NOT EXISTS `resource` (`identifier` TEXT NOT NULL, `backend` TEXT NOT NULL, `hash` TEXT NOT NULL, `mime_type` TEXT NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `resource_hash` TEXT NOT NULL, PRIMARY KEY(`backend`, `identifier`))");
    db.execSQL("CREATE TABLE IF NOT EXISTS `semester` (`semester_id` INTEGER NOT NULL, `semester_type` INTEGER NOT NULL, `name` TEXT NOT NULL, `begin` INTEGER NOT NULL, `end` INTEGER NOT NULL, PRIMARY KEY(`semester_id`))");
    db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` TEXT NOT NULL, `from` INTEGER, `to` INTEGER, `type` TEXT NOT NULL, `interval` TEXT NOT NULL, `title` TEXT, `content` TEXT NOT NULL, `actions` TEXT, `historyLastShownTimestamp` INTEGER, `historyLastShownSessionId` TEXT, `historyLastCancelTimestamp` INTEGER, `historyLastCancelSessionId` TEXT, `historyNeverShowAgain` INTEGER NOT NULL, PRIMARY KEY(`id`))");
  }
}
