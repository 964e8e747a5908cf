/*
 * Moves favorites from the SQLite favorite table into a FavoriteRepository one row at a time, then
 * drops the table. A row that fails to read or insert is logged and skipped. An SQLiteException
 * from the query, the cursor or the drop ends the run without logging; when the query fails, for
 * example on a missing table, nothing is dropped.
 */
package de.rendavia.mticket.database.migration

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.product.BaseFavorite
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository
import de.rendavia.mticket.model.ticket.action.TicketAction

class SQLiteToFavoriteMigration(
    private val database: SQLiteDatabase,
    private val repository: FavoriteRepository
) {

    /**
     * The inner catch takes every Throwable raised while reading or inserting a row, so the outer
     * catch only sees errors from the query, the cursor moves or the drop.
     */
    suspend fun migrate() = try {
        val cursor = database.query(TABLE_NAME, null, null, null, null, null, null)
        while (cursor.moveToNext()) {
            try {
                val favorite = readFavorite(cursor)
                repository.insert(favorite)
            } catch (e: Throwable) {
                Logger.logErrorWithTrace(
                    LOG_TAG,
                    "failed to retrieve data from row -> row skipped",
                    e
                )
                // skip this row
            }
        }
        // delete db table
        database.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    } catch (e: SQLiteException) {
        // nothing to do here
    }

    /**
     * Columns are looked up with getColumnIndexOrThrow, so a missing column throws
     * IllegalArgumentException and migrate skips the row. favorite_product_identifier is parsed as
     * JSON, the form the legacy favorite rebuild writes.
     */
    private fun readFavorite(cursor: Cursor): BaseFavorite {
        val favorite = BaseFavorite()

        favorite.favoriteId =
            cursor.getInt(cursor.getColumnIndexOrThrow("favorite_id"))
        favorite.favoriteName =
            cursor.getString(cursor.getColumnIndexOrThrow("favorite_name"))

        val jsonPid =
            cursor.getString(cursor.getColumnIndexOrThrow("favorite_product_identifier"))
        favorite.setProductIdentifier(
            GsonFactory.getGson().fromJson(jsonPid, ProductIdentifier::class.java) as ProductIdentifier)

        favorite.productRef =
            cursor.getString(cursor.getColumnIndexOrThrow("product_ref"))
        favorite.productPath =
            cursor.getString(cursor.getColumnIndexOrThrow("product_path"))

        favorite.fieldSummary =
            cursor.getString(cursor.getColumnIndexOrThrow("favorite_field_summary"))

        // next_action is decoded as JSON into a TicketAction, as the favorite repository reads it; a
        // malformed value makes the row be skipped.
        val jsonProductAction =
            cursor.getString(cursor.getColumnIndexOrThrow("next_action"))
        favorite.ticketAction =
            GsonFactory.getGson().fromJson(jsonProductAction, TicketAction::class.java)
        return favorite
    }

    /**
     * TABLE_NAME is both queried and dropped by migrate; LOG_TAG labels the per-row error logs.
     */
    companion object {
        private const val LOG_TAG = "SQLiteToFavoriteMigration"
        private const val TABLE_NAME = "favorite"
    }
}
