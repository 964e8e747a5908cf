/*
 * Moves tconnect_server from schema 10 to 11 by rebuilding it, because SQLite's ALTER TABLE cannot
 * change a column's constraints: a new table with the target definition is created, here with
 * logoIdentifier declared without NOT NULL, every row is copied, the old table is dropped and the
 * new one is renamed into place.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class MobileShopRoomDatabase_AutoMigration_10_11_Impl extends Migration {
  public MobileShopRoomDatabase_AutoMigration_10_11_Impl() {
    super(10, 11);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_tconnect_server` (`id` TEXT NOT NULL, `label` TEXT NOT NULL, `authUri` TEXT NOT NULL, `doneUri` TEXT NOT NULL, `registrationDoneUri` TEXT, `requestCodeParam` TEXT, `requestErrorParam` TEXT, `requestErrorDescriptionParam` TEXT, `logoIdentifier` TEXT, PRIMARY KEY(`id`))");
    // The copy runs before the drop so existing rows survive, and the two column lists match one
    // to one.
    db.execSQL("INSERT INTO `_new_tconnect_server` (`id`,`label`,`authUri`,`doneUri`,`registrationDoneUri`,`requestCodeParam`,`requestErrorParam`,`requestErrorDescriptionParam`,`logoIdentifier`) SELECT `id`,`label`,`authUri`,`doneUri`,`registrationDoneUri`,`requestCodeParam`,`requestErrorParam`,`requestErrorDescriptionParam`,`logoIdentifier` FROM `tconnect_server`");
    db.execSQL("DROP TABLE `tconnect_server`");
    db.execSQL("ALTER TABLE `_new_tconnect_server` RENAME TO `tconnect_server`");
  }
}
