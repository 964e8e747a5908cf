/*
 * Rebuilds `ticket_meta` so that `price`, `vat` and `currency` may be null;
 * CreateProductTicketMigration created all three NOT NULL. SQLite cannot relax a NOT NULL
 * constraint in place. The rebuild therefore creates `_new_ticket_meta`, copies every row, drops
 * the old table and renames the copy.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class TicketMetaRebuildMigration extends Migration {
    public TicketMetaRebuildMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        // The copy lists all 24 columns of the new table, and each must exist in the old one or
        // the statement fails. Any other old column, such as ones added by
        // SecurityColumnsMigration, is not carried over. `meta_id` values are copied as they are,
        // so the primary key cannot conflict. The DROP must follow the copy so no rows are lost,
        // and the rename must follow the DROP so the name is free.
        MigrationStatements.execAll(database,
                "CREATE TABLE IF NOT EXISTS `_new_ticket_meta` (`meta_id` TEXT NOT NULL, `purchase_id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `anonymous` INTEGER NOT NULL, `customer_code` TEXT NOT NULL, `validity_begin` INTEGER NOT NULL, `validity_end` INTEGER NOT NULL, `display_validity_end` INTEGER NOT NULL, `display_ticket_template_end` INTEGER NOT NULL, `valid_date_time` TEXT, `purchase_timestamp` INTEGER NOT NULL, `distribution_method` TEXT NOT NULL, `next_actions` TEXT NOT NULL, `price` TEXT, `vat` TEXT, `currency` TEXT, `device_identifier` TEXT, `activation` TEXT NOT NULL, `return_trip_validity_begin` INTEGER, `return_trip_validity_end` INTEGER, `has_template` INTEGER NOT NULL, `loading` INTEGER NOT NULL, `download_error` INTEGER NOT NULL, PRIMARY KEY(`meta_id`))",
                "INSERT INTO `_new_ticket_meta` (`meta_id`,`purchase_id`,`title`,`description`,`anonymous`,`customer_code`,`validity_begin`,`validity_end`,`display_validity_end`,`display_ticket_template_end`,`valid_date_time`,`purchase_timestamp`,`distribution_method`,`next_actions`,`price`,`vat`,`currency`,`device_identifier`,`activation`,`return_trip_validity_begin`,`return_trip_validity_end`,`has_template`,`loading`,`download_error`) SELECT `meta_id`,`purchase_id`,`title`,`description`,`anonymous`,`customer_code`,`validity_begin`,`validity_end`,`display_validity_end`,`display_ticket_template_end`,`valid_date_time`,`purchase_timestamp`,`distribution_method`,`next_actions`,`price`,`vat`,`currency`,`device_identifier`,`activation`,`return_trip_validity_begin`,`return_trip_validity_end`,`has_template`,`loading`,`download_error` FROM `ticket_meta`",
                "DROP TABLE `ticket_meta`",
                "ALTER TABLE `_new_ticket_meta` RENAME TO `ticket_meta`");
    }
}
