/*
 * Migrates schema 11 to 12 by rebuilding the resource and log_message tables, each through create,
 * copy, drop and rename, then lets ElevenToTwelveMigrationSpec run its post-migration step on the
 * finished tables.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import de.rendavia.mticket.database.migration.specs.ElevenToTwelveMigrationSpec;

final class MobileShopRoomDatabase_AutoMigration_11_12_Impl extends Migration {
  /**
   * The spec is built once per migration instance and is called only after both rebuilds have
   * finished.
   */
  private final AutoMigrationSpec callback = new ElevenToTwelveMigrationSpec();

  public MobileShopRoomDatabase_AutoMigration_11_12_Impl() {
    super(11, 12);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_resource` (`identifier` TEXT NOT NULL, `hash` TEXT NOT NULL, `mime_type` TEXT NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `resource_hash` TEXT NOT NULL, PRIMARY KEY(`identifier`))");
    // Only the listed columns are carried over, so any other column in the old resource table is
    // lost when that table is dropped.
    db.execSQL("INSERT INTO `_new_resource` (`identifier`,`hash`,`mime_type`,`size`,`url`,`resource_hash`) SELECT `identifier`,`hash`,`mime_type`,`size`,`url`,`resource_hash` FROM `resource`");
    db.execSQL("DROP TABLE `resource`");
    db.execSQL("ALTER TABLE `_new_resource` RENAME TO `resource`");
    // message_id stays AUTOINCREMENT, and its values are copied explicitly, so existing log ids
    // survive the rebuild.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_log_message` (`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_code` TEXT NOT NULL, `message` TEXT NOT NULL, `date` TEXT NOT NULL, `params` TEXT NOT NULL)");
    db.execSQL("INSERT INTO `_new_log_message` (`message_id`,`message_code`,`message`,`date`,`params`) SELECT `message_id`,`message_code`,`message`,`date`,`params` FROM `log_message`");
    db.execSQL("DROP TABLE `log_message`");
    db.execSQL("ALTER TABLE `_new_log_message` RENAME TO `log_message`");
    callback.onPostMigrate(db);
  }
}
