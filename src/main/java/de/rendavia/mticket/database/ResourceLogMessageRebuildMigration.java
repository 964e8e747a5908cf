package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Rebuilds `resource` and `log_message`, dropping the columns that the new tables no longer
 * define.
 */
final class ResourceLogMessageRebuildMigration extends Migration {
    public ResourceLogMessageRebuildMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        // The new `resource` table leaves out `backend` and keys on `identifier` alone. Rows that
        // shared an identifier across backends would collide on the primary key, so the INSERT
        // keeps only the first of them.
        MigrationStatements.execAll(database,
                "CREATE TABLE IF NOT EXISTS `_new_resource` (`identifier` TEXT NOT NULL, `hash` TEXT NOT NULL, `mime_type` TEXT NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `resource_hash` TEXT NOT NULL, PRIMARY KEY(`identifier`))",
                "INSERT OR IGNORE INTO `_new_resource` (`identifier`,`hash`,`mime_type`,`size`,`url`,`resource_hash`) SELECT `identifier`,`hash`,`mime_type`,`size`,`url`,`resource_hash` FROM `resource`",
                "DROP TABLE `resource`",
                "ALTER TABLE `_new_resource` RENAME TO `resource`");
        // `backend_key`, `errorcount` and `retrydate` are discarded. Copying `message_id` keeps
        // the existing ids, and AUTOINCREMENT continues after them.
        MigrationStatements.execAll(database,
                "CREATE TABLE IF NOT EXISTS `_new_log_message` (`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_code` TEXT NOT NULL, `message` TEXT NOT NULL, `date` TEXT NOT NULL, `params` TEXT NOT NULL)",
                "INSERT INTO `_new_log_message` (`message_id`,`message_code`,`message`,`date`,`params`) SELECT `message_id`,`message_code`,`message`,`date`,`params` FROM `log_message`",
                "DROP TABLE `log_message`",
                "ALTER TABLE `_new_log_message` RENAME TO `log_message`");
    }
}
