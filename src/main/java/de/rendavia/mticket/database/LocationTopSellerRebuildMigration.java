/*
 * Rebuilds `location` and then `top_seller`, each through the same four steps: create a `_new_`
 * table, copy the rows across, drop the old table, and rename the copy. Each rebuild finishes
 * before the next begins.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class LocationTopSellerRebuildMigration extends Migration {
    public LocationTopSellerRebuildMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        // The copy names all eight `location` columns, so every column must exist in the old
        // table. Any column beyond these eight is not carried over.
        MigrationStatements.execAll(database,
                "CREATE TABLE IF NOT EXISTS `_new_location` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `region` TEXT, `complete_name` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                "INSERT INTO `_new_location` (`id`,`type`,`name`,`region`,`complete_name`,`lat`,`lon`,`time`) SELECT `id`,`type`,`name`,`region`,`complete_name`,`lat`,`lon`,`time` FROM `location`",
                "DROP TABLE `location`",
                "ALTER TABLE `_new_location` RENAME TO `location`");
        // Unlike the table made by CreateFavoriteTopSellerMigration, `description` is now
        // nullable. Existing values are copied unchanged, and `id` is kept so autoincrement keeps
        // counting from the same rows.
        MigrationStatements.execAll(database,
                "CREATE TABLE IF NOT EXISTS `_new_top_seller` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `product_identifier` TEXT NOT NULL, `description` TEXT, `parameter` TEXT NOT NULL, `parameter_hash` TEXT NOT NULL, `weight` TEXT NOT NULL, `next_action_type` TEXT NOT NULL, `next_action` TEXT NOT NULL)",
                "INSERT INTO `_new_top_seller` (`id`,`name`,`product_identifier`,`description`,`parameter`,`parameter_hash`,`weight`,`next_action_type`,`next_action`) SELECT `id`,`name`,`product_identifier`,`description`,`parameter`,`parameter_hash`,`weight`,`next_action_type`,`next_action` FROM `top_seller`",
                "DROP TABLE `top_seller`",
                "ALTER TABLE `_new_top_seller` RENAME TO `top_seller`");
    }
}
