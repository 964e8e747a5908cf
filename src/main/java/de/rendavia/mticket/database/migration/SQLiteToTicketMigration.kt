/*
 * Copies legacy ticket rows into TicketRepositoryImpl as Ticket objects and then drops the ticket
 * table. It is the last table step that SQLiteToRoomMigrationHelper runs, and it uses the same
 * per-row skip and final drop as the other migrators.
 */
package de.rendavia.mticket.database.migration

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl

class SQLiteToTicketMigration(
    private val database: SQLiteDatabase,
    private val repository: TicketRepositoryImpl
) {

    /**
     * All six columns are required, so a missing one makes getColumnIndexOrThrow throw and the row
     * is skipped. meta and template are copied as raw strings without parsing.
     */
    private fun buildTicket(cursor: Cursor): Ticket {
        val ticket = Ticket()
        ticket.ticketId = cursor.getString(cursor.getColumnIndexOrThrow("ticket_id"))
        ticket.purchaseId = cursor.getString(cursor.getColumnIndexOrThrow("purchase_id"))
        ticket.backendKey = cursor.getString(cursor.getColumnIndexOrThrow("backend_key"))
        ticket.meta = cursor.getString(cursor.getColumnIndexOrThrow("meta"))
        ticket.template = cursor.getString(cursor.getColumnIndexOrThrow("template"))
        ticket.aztecContent = cursor.getString(cursor.getColumnIndexOrThrow("aztec_content"))
        return ticket
    }

    suspend fun migrate() {
        try {
            // A missing table makes query throw SQLiteException, which the outer catch swallows,
            // so no rows are saved and the drop is skipped.
            val cursor = database.query("ticket", null, null, null, null, null, null)
            while (cursor.moveToNext()) {
                // A failure in building or saving a row affects only that row, which is logged,
                // and the loop carries on.
                try {
                    val ticket = buildTicket(cursor)
                    repository.save(ticket)
                } catch (t: Throwable) {
                    Logger.logErrorWithTrace("SQLiteToTicketMigration","failed to retrieve data from row -> row skipped", t)
                }
            }
            // The table is dropped after the loop even if rows were skipped, so those rows are
            // lost once the helper also deletes the file.
            database.execSQL("DROP TABLE IF EXISTS ticket")
        } catch (ignored: SQLiteException) {
            // the table is skipped and nothing is migrated from it
        }
    }
}
