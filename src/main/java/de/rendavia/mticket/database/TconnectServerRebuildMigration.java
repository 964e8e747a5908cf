/*
 * Rebuilds `tconnect_server` so that `logoIdentifier` may be null, where CreditRebuildMigration
 * created it NOT NULL. The steps run as create, copy, drop, rename.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class TconnectServerRebuildMigration extends Migration {
    public TconnectServerRebuildMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        // The copy names only these nine columns. Any other column in the old table is not carried
        // over, and any column named here that is missing makes the statement fail. Rows keep
        // their `id` keys, so the copy cannot hit a primary key conflict.
        MigrationStatements.execAll(database,
                "CREATE TABLE IF NOT EXISTS `_new_tconnect_server` (`id` TEXT NOT NULL, `label` TEXT NOT NULL, `authUri` TEXT NOT NULL, `doneUri` TEXT NOT NULL, `registrationDoneUri` TEXT, `requestCodeParam` TEXT, `requestErrorParam` TEXT, `requestErrorDescriptionParam` TEXT, `logoIdentifier` TEXT, PRIMARY KEY(`id`))",
                "INSERT INTO `_new_tconnect_server` (`id`,`label`,`authUri`,`doneUri`,`registrationDoneUri`,`requestCodeParam`,`requestErrorParam`,`requestErrorDescriptionParam`,`logoIdentifier`) SELECT `id`,`label`,`authUri`,`doneUri`,`registrationDoneUri`,`requestCodeParam`,`requestErrorParam`,`requestErrorDescriptionParam`,`logoIdentifier` FROM `tconnect_server`",
                "DROP TABLE `tconnect_server`",
                "ALTER TABLE `_new_tconnect_server` RENAME TO `tconnect_server`");
    }
}
