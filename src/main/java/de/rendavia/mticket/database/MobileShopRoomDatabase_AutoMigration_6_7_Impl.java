/*
 * Rebuilds the location and top_seller tables for version 7, because SQLite's ALTER TABLE cannot
 * change a column's NOT NULL constraint in place. Each rebuild creates a table under a temporary
 * name and copies all rows into it. It then drops the old table and renames the copy, so the data
 * survives and the old table name stays in use.
 */
package de.rendavia.mticket.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class MobileShopRoomDatabase_AutoMigration_6_7_Impl extends Migration {
    public MobileShopRoomDatabase_AutoMigration_6_7_Impl() {
        super(6, 7);
    }

    @Override
    public void migrate(@NonNull final SupportSQLiteDatabase db) {
        // Location table - recreated and copied over
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_location` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `region` TEXT, `complete_name` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Values are matched through the explicit column lists on both sides, not by their
        // position in either table.
        db.execSQL("INSERT INTO `_new_location` (`id`,`type`,`name`,`region`,`complete_name`,`lat`,`lon`,`time`) SELECT `id`,`type`,`name`,`region`,`complete_name`,`lat`,`lon`,`time` FROM `location`");
        db.execSQL("DROP TABLE `location`");
        // The rename has to follow the drop, since the name location stays taken until the old
        // table is gone.
        db.execSQL("ALTER TABLE `_new_location` RENAME TO `location`");

        // Top_seller table - field 'description' is nullable
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_top_seller` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `product_identifier` TEXT NOT NULL, `description` TEXT, `parameter` TEXT NOT NULL, `parameter_hash` TEXT NOT NULL, `weight` TEXT NOT NULL, `next_action_type` TEXT NOT NULL, `next_action` TEXT NOT NULL)");
        // Ids are copied as they are, so each row keeps its id across the rebuild.
        db.execSQL("INSERT INTO `_new_top_seller` (`id`,`name`,`product_identifier`,`description`,`parameter`,`parameter_hash`,`weight`,`next_action_type`,`next_action`) SELECT `id`,`name`,`product_identifier`,`description`,`parameter`,`parameter_hash`,`weight`,`next_action_type`,`next_action` FROM `top_seller`");
        db.execSQL("DROP TABLE `top_seller`");
        db.execSQL("ALTER TABLE `_new_top_seller` RENAME TO `top_seller`");
    }
}
