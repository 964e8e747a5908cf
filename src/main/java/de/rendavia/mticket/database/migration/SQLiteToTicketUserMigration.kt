/*
 * Copies every row of the legacy ticketuser SQLite table into the TicketUserRepository and then
 * drops the table. migrate walks the cursor, builds a TicketUser per row with readRow and saves
 * it, logging and skipping any row that throws. If the query or the drop raises SQLiteException,
 * the migration is logged as skipped.
 */
package de.rendavia.mticket.database.migration

import android.database.Cursor
import android.graphics.BitmapFactory
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.model.ticketuser.TicketUser
import de.rendavia.mticket.model.ticketuser.TicketUserRepository

/**
 * Migrates old SQLite ticket users.
 */
class SQLiteToTicketUserMigration(private val db: SQLiteDatabase, private val ticketUserRepository: TicketUserRepository) {

    companion object {
        const val TAG = "SQLiteToTicketUserMigration"
        private const val TABLE_NAME = "ticketuser"
        private const val COLUMN_ID = "_ID"
        private const val COLUMN_DATA = "data"
        private const val COLUMN_ICON = "icon"
    }

    /**
     * Migrates ticket user from SQLite to [TicketUserRepository]
     */
    suspend fun migrate() {
        try {
            val cursor = db.query(TABLE_NAME, null, null, null, null, null, null)
            while (cursor.moveToNext()) {
                try {
                    val ticketUser = readRow(cursor)
                    // save upserts with the old _ID, so running this again over the same rows
                    // updates rather than duplicates.
                    ticketUserRepository.save(ticketUser)
                } catch (e: Throwable) {
                    LogCat.stackTrace(TAG, "failed to retrieve data from row -> row skipped", e)
                }
            }

            // Runs after every row has been tried, skipped ones included, so a later run finds no
            // table and takes the SQLiteException path.
            db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")

        } catch (e: SQLiteException) {
            LogCat.d(TAG, "table does not exist -> migration skipped")
        }
    }

    private fun readRow(c: Cursor): TicketUser {
        val id = c.getLong(c.getColumnIndexOrThrow(COLUMN_ID))
        val data = c.getString(c.getColumnIndexOrThrow(COLUMN_DATA))
        // A null data column makes fromJson return null, and the non-null declared type then
        // throws, which skips the row.
        val map: HashMap<String, String> = GsonUtils.getGson().fromJson(data, TicketUser.USER_DATA_TYPE)
        map.remove("_android_profileimage")
        val iconIndex = c.getColumnIndex(COLUMN_ICON)
        var bytes: ByteArray? = null
        // getColumnIndex gives -1 when the icon column is absent; that case and a null blob both
        // leave the user without a bitmap.
        if (iconIndex >= 0 && !c.isNull(iconIndex)) {
            bytes = c.getBlob(iconIndex)
        }
        return TicketUser(id, map, bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) })
    }
}
