/*
 * Rebuilds Ticket2 objects from rows of the legacy ticket_meta table, saves each one through
 * TicketMetaRepositoryImpl and then drops the table. buildTicketMeta maps the row under the
 * cursor. Core columns are read with getColumnIndexOrThrow, so a missing core column fails the
 * whole row. Other columns are looked up with getColumnIndex and applied only when present.
 * migrate drives the cursor and keeps one bad row from stopping the others.
 */
package de.rendavia.mticket.database.migration

import app.pricing.ProductAction
import app.trip.ReturnTripWrapper
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.google.gson.reflect.TypeToken
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl
import java.util.Date

class SQLiteToTicketMetaMigration(
    private val database: SQLiteDatabase,
    private val ticketMetaRepository: TicketMetaRepositoryImpl
) {

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved the
     * cursor onto a row.
     */
    private fun buildTicketMeta(cursor: Cursor): Ticket2 {
        val ticketMeta = Ticket2()
        ticketMeta.setMetaId(cursor.getString(cursor.getColumnIndexOrThrow("meta_id")))
        ticketMeta.purchaseId = cursor.getString(cursor.getColumnIndexOrThrow("purchase_id"))
        ticketMeta.setBackendKey(cursor.getString(cursor.getColumnIndexOrThrow("backend_key")))
        ticketMeta.title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
        ticketMeta.description = cursor.getString(cursor.getColumnIndexOrThrow("description"))
        val anonymous = cursor.getInt(cursor.getColumnIndexOrThrow("anonymous"))
        // Only the stored integer 1 gives true, and any other value gives false.
        ticketMeta.setAnonymous(anonymous == 1)
        ticketMeta.customerCode = cursor.getString(cursor.getColumnIndexOrThrow("customer_code"))
        ticketMeta.validityBeginMillis =
            cursor.getLong(cursor.getColumnIndexOrThrow("validity_begin"))
        ticketMeta.validityEndMillis = cursor.getLong(cursor.getColumnIndexOrThrow("validity_end"))
        // This column is required, but it may hold NULL, which is stored as -1.
        val displayValidEndIndex = cursor.getColumnIndexOrThrow("display_valid_end")
        if (!cursor.isNull(displayValidEndIndex)) {
            ticketMeta.displayValidEndMillis = cursor.getLong(displayValidEndIndex)
        } else {
            ticketMeta.displayValidEndMillis =
                -1
        }
        // Like the other optional columns this index is checked for -1 before isNull, so a
        // missing column is treated as NULL.
        val displayTicketTemplateEndIndex = cursor.getColumnIndex("display_ticket_template_end")
        if (displayTicketTemplateEndIndex != -1 && !cursor.isNull(displayTicketTemplateEndIndex)) {
            ticketMeta.displayTicketTemplateEndMillis = cursor.getLong(displayTicketTemplateEndIndex)
        } else {
            ticketMeta.displayTicketTemplateEndMillis =
                -1
        }
        ticketMeta.validDatetimeString =
            cursor.getString(cursor.getColumnIndexOrThrow("valid_datetime_string"))
        ticketMeta.distributionMethod =
            cursor.getString(cursor.getColumnIndexOrThrow("distribution_method"))
        ticketMeta.purchaseDatetimeMillis =
            cursor.getLong(cursor.getColumnIndexOrThrow("purchase_datetime"))
        // has_template is mapped onto setForceActivationState, and only 1 gives true.
        val hasTemplate = cursor.getInt(cursor.getColumnIndexOrThrow("has_template"))
        ticketMeta.setForceActivationState(hasTemplate == 1)
        // Only the column's presence is checked here, not NULL, so a NULL value passes null to
        // Gson, whose fromJson returns null for null input.
        val columnNextActionsIndex = cursor.getColumnIndex("next_actions")
        if (columnNextActionsIndex != -1) {
            val json = cursor.getString(columnNextActionsIndex)
            // The anonymous TypeToken subclass keeps the generic type ArrayList<ProductAction>, so
            // Gson builds ProductAction elements rather than maps.
            val type = object : TypeToken<ArrayList<ProductAction>>() {}.type
            ticketMeta.setTicketActions(GsonFactory.getGson().fromJson(json, type))
        } else {
            // When the column is absent, the actions are set to an empty list rather than left
            // unset.
            ticketMeta.setTicketActions(emptyList())
        }
        // For price, vat, currency and device_identifier, an absent column means the setter is
        // never called, so Ticket2 keeps the value it was constructed with.
        val columnPriceIndex = cursor.getColumnIndex("price")
        if (columnPriceIndex != -1) {
            ticketMeta.setPrice(cursor.getString(columnPriceIndex))
        }
        val columnVatIndex = cursor.getColumnIndex("vat")
        if (columnVatIndex != -1) {
            ticketMeta.setVat(cursor.getString(columnVatIndex))
        }
        val columnCurrencyIndex = cursor.getColumnIndex("currency")
        if (columnCurrencyIndex != -1) {
            ticketMeta.currency = cursor.getString(columnCurrencyIndex)
        }
        val columnDeviceIdentifierIndex = cursor.getColumnIndex("device_identifier")
        if (columnDeviceIdentifierIndex != -1) {
            ticketMeta.deviceIdentifier = cursor.getString(columnDeviceIdentifierIndex)
        }
        val columnActivationIndex = cursor.getColumnIndex("activation")
        if (columnActivationIndex != -1) {
            // Malformed JSON makes fromJson throw, and migrate then logs the row and skips it.
            val activationJson = cursor.getString(columnActivationIndex)
            val activation =
                GsonFactory.getGson().fromJson(activationJson, ReturnTripWrapper::class.java)
            ticketMeta.activation = activation
        }
        // -1 marks an absent return-trip time: a stored -1 gives null, while a stored 5000 gives
        // Date(5000), which is 5000 ms after the epoch.
        val columnReturnTripValidityBeginIndex = cursor.getColumnIndex("return_trip_validity_begin")
        if (columnReturnTripValidityBeginIndex != -1) {
            ticketMeta.returnTripValidityBegin =
                if (cursor.getLong(columnReturnTripValidityBeginIndex) != -1L) Date(
                    cursor.getLong(columnReturnTripValidityBeginIndex)
                ) else null
        }
        val columnReturnTripValidityEndIndex = cursor.getColumnIndex("return_trip_validity_end")
        if (columnReturnTripValidityEndIndex != -1) {
            ticketMeta.returnTripValidityEnd =
                if (cursor.getLong(columnReturnTripValidityEndIndex) != -1L) Date(
                    cursor.getLong(columnReturnTripValidityEndIndex)
                ) else null
        }
        return ticketMeta
    }

    suspend fun migrate() {
        try {
            val cursor = database.query("ticket_meta", null, null, null, null, null, null)
            while (cursor.moveToNext()) {
                // If building or saving a row throws, the row is logged and skipped, and the loop
                // moves on to the next row.
                try {
                    val ticketMeta = buildTicketMeta(cursor)
                    ticketMetaRepository.saveTicket(ticketMeta)
                } catch (t: Throwable) {
                    Logger.logErrorWithTrace("SQLiteToTicketUserMigration","failed to retrieve data from row -> row skipped", t)
                }
            }
            // Reached only when the query and the loop finish without an escaping SQLiteException,
            // and the table is dropped even if rows were skipped.
            database.execSQL("DROP TABLE IF EXISTS ticket_meta")
        } catch (ignored: SQLiteException) {
            // the table is skipped and nothing is migrated from it
        }
    }
}
