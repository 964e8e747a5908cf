/*
 * Reads every row of the legacy "ticketuser" SQLite table into a TicketUser, stores each one
 * through the repository, and then drops the table. migrate walks the cursor and calls
 * readTicketUser for each row. A row that fails to parse or save is logged and skipped. An
 * SQLiteException from the query, the cursor or the drop ends the migration silently, and the
 * table is dropped only if the loop finishes.
 */
package de.rendavia.mticket.database.migration

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.BitmapFactory
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.ticketuser.TicketUser
import de.rendavia.mticket.model.ticketuser.TicketUserRepositoryImpl

class SqliteTicketUserMigration(
    private val database: SQLiteDatabase,
    private val ticketUserRepository: TicketUserRepositoryImpl
) {

    private fun readTicketUser(cursor: Cursor): TicketUser {
        val id = cursor.getLong(cursor.getColumnIndexOrThrow("_ID"))
        val ticketUserData = cursor.getString(cursor.getColumnIndexOrThrow("data"))
        val userDataMap = GsonFactory.getGson()
            .fromJson<HashMap<String, String>>(ticketUserData, TicketUser.USER_DATA_TYPE)
        // The profile image entry is taken out of the JSON map, because the picture comes from the
        // icon blob instead.
        userDataMap.remove("_android_profileimage")
        // getColumnIndex returns -1 when the column is missing, so tables without an icon column
        // still migrate, with a null icon.
        val ticketUserIconIndex = cursor.getColumnIndex("icon")

        var icon: ByteArray? = null
        if (ticketUserIconIndex >= 0 && !cursor.isNull(ticketUserIconIndex)) {
            icon = cursor.getBlob(ticketUserIconIndex)
        }
        return TicketUser(
            id, userDataMap,
            if (icon != null) BitmapFactory.decodeByteArray(icon, 0, icon.size) else null
        )
    }

    suspend fun migrate() {
        try {
            val cursor = database.query("ticketuser", null, null, null, null, null, null)
            while (cursor.moveToNext()) {
                try {
                    val ticketUser = readTicketUser(cursor)
                    ticketUserRepository.save(ticketUser)
                } catch (throwable: Throwable) {
                    Logger.logErrorWithTrace(
                        "SQLiteToTicketUserMigration",
                        "failed to retrieve data from row -> row skipped",
                        throwable
                    )
                }
            }
            // Rows skipped above are not retried, because the table is dropped once the loop ends.
            database.execSQL("DROP TABLE IF EXISTS ticketuser")
        } catch (e: SQLiteException) {
            // migration is skipped on database errors
        }
    }
}
