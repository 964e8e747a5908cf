/*
 * Adds the `htaccess`, `product_presets` and `tconnect_server` tables. It then rebuilds `credit`
 * so that `product_identifier` may be null. SQLite's ALTER TABLE cannot change a column's NOT NULL
 * constraint, so the rebuild creates `_new_credit`, copies the rows, drops the old table and
 * renames the new one.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class CreditRebuildMigration extends Migration {
    public CreditRebuildMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        // `htaccess` keys on (`port`, `protocol`, `host`), so each endpoint holds one credential
        // row.
        MigrationStatements.execAll(database,
                "CREATE TABLE IF NOT EXISTS `htaccess` (`protocol` TEXT NOT NULL, `port` INTEGER NOT NULL, `host` TEXT NOT NULL, `realm` TEXT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, PRIMARY KEY(`port`, `protocol`, `host`))",
                "CREATE TABLE IF NOT EXISTS `product_presets` (`identifier` TEXT NOT NULL, `cart_product` TEXT NOT NULL, PRIMARY KEY(`identifier`))",
                "CREATE TABLE IF NOT EXISTS `tconnect_server` (`id` TEXT NOT NULL, `label` TEXT NOT NULL, `authUri` TEXT NOT NULL, `doneUri` TEXT NOT NULL, `registrationDoneUri` TEXT, `requestCodeParam` TEXT, `requestErrorParam` TEXT, `requestErrorDescriptionParam` TEXT, `logoIdentifier` TEXT NOT NULL, PRIMARY KEY(`id`))",
                "CREATE TABLE IF NOT EXISTS `_new_credit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_identifier` TEXT, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `credit_text` TEXT NOT NULL)");
        // The copy must run before the DROP or the rows are lost. Copying `id` keeps existing ids
        // stable. If the old table lacks any of the five named columns, the statement fails and
        // the migration throws.
        database.execSQL("INSERT INTO `_new_credit` (`id`,`product_identifier`,`name`,`description`,`credit_text`) SELECT `id`,`product_identifier`,`name`,`description`,`credit_text` FROM `credit`");
        database.execSQL("DROP TABLE `credit`");
        // The rename can only run after the DROP, because until then the name `credit` is still
        // taken.
        database.execSQL("ALTER TABLE `_new_credit` RENAME TO `credit`");
    }
}
