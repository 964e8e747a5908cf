/*
 * Copies every row of the legacy storage table into StorageRepository and then drops the table.
 * Each row becomes a StorageItem built from key, value and updated_at, and it is saved under the
 * partition read from the name column.
 */
package de.rendavia.mticket.database.migration

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.storage.StorageItem
import de.rendavia.mticket.peer.storage.StorageRepository

class SQLiteToStorageMigration(
    private val database: SQLiteDatabase,
    private val storageRepository: StorageRepository
) {

    suspend fun migrate() {
        try {
            // If the table does not exist, query throws SQLiteException, which the outer catch
            // swallows, so nothing is saved and the drop is skipped.
            val cursor = database.query("storage", null, null, null, null, null, null)
            while (cursor.moveToNext()) {
                // A row that fails, through a missing column or a failing save, is logged and
                // skipped while the loop continues.
                try {
                    val partition = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                    val key = cursor.getString(cursor.getColumnIndexOrThrow("key"))
                    val value = cursor.getString(cursor.getColumnIndexOrThrow("value"))
                    val updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"))
                    val storageItem = StorageItem(key, value, updatedAt)
                    storageRepository.saveItemLocal(partition, storageItem)
                } catch (t: Throwable) {
                    Logger.logErrorWithTrace("SQLiteToStorageMigration","failed to retrieve data from row -> row skipped", t)
                }
            }
            // Runs only after the loop has finished, and it drops the table even when rows were
            // skipped, so those rows are not migrated later.
            database.execSQL("DROP TABLE IF EXISTS storage")
        } catch (ignored: SQLiteException) {
            // the table is skipped and nothing is migrated from it
        }
    }
}
