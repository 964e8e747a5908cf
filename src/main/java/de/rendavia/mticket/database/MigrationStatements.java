package de.rendavia.mticket.database;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Helpers for the schema steps of the database: running a batch of SQL statements in order, and
 * filling the expected column map of a table check.
 */
final class MigrationStatements {
    private MigrationStatements() {
    }

    /**
     * Runs the statements in the given order; a failing statement throws and skips all that follow
     * it. With no statements nothing runs.
     */
    static void execAll(SupportSQLiteDatabase database, String... statements) {
        for (String statement : statements) {
            database.execSQL(statement);
        }
    }

    /**
     * Puts the last column of a table into its map and returns the (empty) foreign-key set of that
     * table, with the given capacity.
     */
    static HashSet putColumnAndCreateSet(HashMap map, String name, TableInfo.Column column, int foreignKeyCount) {
        map.put(name, column);
        // The capacity is only a sizing hint; the returned set is always empty.
        return new HashSet(foreignKeyCount);
    }
}
