/*
 * Brings schema 1 to 2 by creating the htaccess, product_presets and tconnect_server tables if
 * they are absent. It then rebuilds credit through a new table so that its column definitions can
 * change while its rows are kept.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class MobileShopRoomDatabase_AutoMigration_1_2_Impl extends Migration {
  public MobileShopRoomDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // htaccess rows are keyed by the combination of port, protocol and host, so two entries may
    // share a host if their port or protocol differs.
    db.execSQL("CREATE TABLE IF NOT EXISTS `htaccess` (`protocol` TEXT NOT NULL, `port` INTEGER NOT NULL, `host` TEXT NOT NULL, `realm` TEXT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, PRIMARY KEY(`port`, `protocol`, `host`))");
    db.execSQL("CREATE TABLE IF NOT EXISTS `product_presets` (`identifier` TEXT NOT NULL, `cart_product` TEXT NOT NULL, PRIMARY KEY(`identifier`))");
    db.execSQL("CREATE TABLE IF NOT EXISTS `tconnect_server` (`id` TEXT NOT NULL, `label` TEXT NOT NULL, `authUri` TEXT NOT NULL, `doneUri` TEXT NOT NULL, `registrationDoneUri` TEXT, `requestCodeParam` TEXT, `requestErrorParam` TEXT, `requestErrorDescriptionParam` TEXT, `logoIdentifier` TEXT NOT NULL, PRIMARY KEY(`id`))");
    // The copy keeps each row's id, and the old credit table is dropped only after every row has
    // been inserted.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_credit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_identifier` TEXT, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `credit_text` TEXT NOT NULL)");
    db.execSQL("INSERT INTO `_new_credit` (`id`,`product_identifier`,`name`,`description`,`credit_text`) SELECT `id`,`product_identifier`,`name`,`description`,`credit_text` FROM `credit`");
    db.execSQL("DROP TABLE `credit`");
    db.execSQL("ALTER TABLE `_new_credit` RENAME TO `credit`");
  }
}
