package de.rendavia.mticket.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Runs the SQL statements of a migration step one after another, in the given order.
 */
final class MigrationStatements {
    private MigrationStatements() {
    }

    static void execAll(SupportSQLiteDatabase database, String... statements) {
        for (String statement : statements) {
            database.execSQL(statement);
        }
    }
}
