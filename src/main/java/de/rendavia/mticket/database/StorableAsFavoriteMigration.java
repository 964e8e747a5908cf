/*
 * Adds the `storableAsFavorite` flag to `product`. The default of 0 fills existing rows so the NOT
 * NULL constraint holds.
 */
package de.rendavia.mticket.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class StorableAsFavoriteMigration extends Migration {
    public StorableAsFavoriteMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `product` ADD COLUMN `storableAsFavorite` INTEGER NOT NULL DEFAULT 0");
    }
}
