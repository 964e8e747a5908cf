/*
 * Upgrades an older SQLite schema in place through a chain of version-gated steps run in ascending
 * order. Each step whose bound is at or above the starting version adds missing columns or clears
 * a preference, then stamps its bound as the version. Column checks through
 * DatabaseProvider.getTableColumns let a step run on a table that already has its columns. The
 * favorite step rebuilds that table inside a transaction, turning integer product ids into
 * ProductIdentifier JSON. Any throw that reaches the outer catch stops the chain and is only
 * logged.
 */
package de.rendavia.mticket.database.migration

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper

class LegacyMigrations(private val preferences: SharedPrefsWrapper) {

    fun migrate(database: SQLiteDatabase) {
        // Read once, so every gate below compares against the starting version, not against the
        // version each step writes.
        val oldVersion = database.version

        try {
            // A version of 23 or below returns with no change, keeping its version. Example: a
            // database at 30 skips the steps for 24 to 29, runs every step bounded 32 to 47, and
            // ends at 53.
            if (oldVersion <= 23) {
                return
            }

            // add backend_key if missing
            if (oldVersion <= 24) {
                val columns = DatabaseProvider.getTableColumns(database, "ticketuser")
                if (!columns.contains("backend_key")) {
                    database.execSQL("ALTER TABLE ticketuser ADD COLUMN backend_key TEXT;")
                }
                // Each step writes its own bound, so a throw in a later step leaves the version at
                // the last finished step.
                database.version = 24
            }

            // add product_ref/product_path if missing
            if (oldVersion <= 26) {
                val columns = DatabaseProvider.getTableColumns(database, "favorite")
                if (!columns.contains("product_ref")) {
                    database.execSQL("ALTER TABLE favorite ADD COLUMN product_ref TEXT;")
                }
                if (!columns.contains("product_path")) {
                    database.execSQL("ALTER TABLE favorite ADD COLUMN product_path TEXT;")
                }
                database.version = 26
            }

            // add master_type if missing
            if (oldVersion <= 27) {
                val columns = DatabaseProvider.getTableColumns(database, "ticket_meta")
                if (!columns.contains("master_type")) {
                    // No type is declared, so SQLite gives master_type BLOB affinity, unlike the
                    // TEXT columns added elsewhere.
                    database.execSQL("ALTER TABLE ticket_meta ADD COLUMN master_type")
                }
                database.version = 27
            }

            // drop the stored MobileShopPrefKey.LAST_MANIFEST_SYNC
            if (oldVersion <= 29) {
                // This step changes no schema; it only removes a stored preference before stamping
                // 29.
                preferences.removePreference(MobileShopPrefKey.LAST_MANIFEST_SYNC)
                database.version = 29
            }

            // add price/vat/currency if missing
            if (oldVersion <= 32) {
                val columns = DatabaseProvider.getTableColumns(database, "ticket_meta")
                if (!columns.contains("price")) {
                    // price, vat and currency are also added without declared types, so they get
                    // BLOB affinity like master_type.
                    database.execSQL("ALTER TABLE ticket_meta ADD COLUMN price")
                }
                if (!columns.contains("vat")) {
                    database.execSQL("ALTER TABLE ticket_meta ADD COLUMN vat")
                }
                if (!columns.contains("currency")) {
                    database.execSQL("ALTER TABLE ticket_meta ADD COLUMN currency")
                }
                database.version = 32
            }

            // add device_identifier if missing
            if (oldVersion <= 38) {
                var columns = DatabaseProvider.getTableColumns(database, "ticket_meta")
                if (!columns.contains("device_identifier")) {
                    database.execSQL("ALTER TABLE ticket_meta ADD COLUMN device_identifier")
                }
                database.version = 38
            }

            // migrate favorite table to ticket identifiers
            if (oldVersion <= 40) {
                // The whole favorite rebuild runs in one transaction. A throw rolls back the
                // rename, the new table and the copied rows; endTransaction in finally still runs,
                // and the throw then reaches the outer catch.
                database.beginTransaction()
                try {
                    migrateFavoriteTable(database)
                    database.version = 40
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }

            // add next_actions if missing
            if (oldVersion <= 45) {
                val columns = DatabaseProvider.getTableColumns(database, "ticket_meta")
                if (!columns.contains("next_actions")) {
                    database.execSQL("ALTER TABLE ticket_meta ADD COLUMN next_actions TEXT;")
                    // The ticket sync preference is cleared only when the column is actually
                    // added, not when it already exists.
                    preferences.removePreference(MobileShopPrefKey.LAST_TICKET_SYNC)
                }
                database.version = 45
            }

            // add next_action_type/next_action if missing
            if (oldVersion <= 46) {
                val columns: List<String>
                // Unlike the other steps, a failure here is logged and swallowed. The version
                // still moves to 46, and the later steps still run.
                try {
                    columns = DatabaseProvider.getTableColumns(database, "favorite")
                    if (!columns.contains("next_action_type")) {
                        database.execSQL("ALTER TABLE favorite ADD COLUMN next_action_type TEXT;")
                    }
                    if (!columns.contains("next_action")) {
                        database.execSQL("ALTER TABLE favorite ADD COLUMN next_action TEXT;")
                    }
                } catch (throwable: Throwable) {
                    Logger.logError("LegacyMigrations", "favorite add next action migration failed")
                }
                database.version = 46
            }

            // Adds the activation column as TEXT and the two return-trip validity bounds as
            // INTEGER.
            if (oldVersion <= 47) {
                val columns = DatabaseProvider.getTableColumns(database, "ticket_meta")
                if (!columns.contains("activation")) {
                    database.execSQL("ALTER TABLE ticket_meta ADD COLUMN activation TEXT;")
                }
                if (!columns.contains("return_trip_validity_begin")) {
                    database.execSQL("ALTER TABLE ticket_meta ADD COLUMN return_trip_validity_begin INTEGER;")
                }
                if (!columns.contains("return_trip_validity_end")) {
                    database.execSQL("ALTER TABLE ticket_meta ADD COLUMN return_trip_validity_end INTEGER;")
                }
                database.version = 47
            }

            // Reached only if no step threw. It stamps 53 for any starting version above 23, so
            // versions 48 to 52 pass through with no step of their own.
            database.version = 53
        } catch (throwable: Throwable) {
            // a failing step ends the migration, later steps are skipped
            Logger.logError("LegacyMigrations", "migration failed: " + throwable.message)
        }
    }

    /**
     * Rebuilds favorite so that favorite_product_identifier TEXT NOT NULL replaces the old
     * favorite_product_id. The old table is renamed, a new one is created, each old row is copied
     * with its integer id wrapped in ProductIdentifier JSON, and the old table is dropped. The
     * lint suppression covers getColumnIndex, which returns -1 when a column is absent.
     */
    @SuppressLint("Range")
    private fun migrateFavoriteTable(database: SQLiteDatabase) {
        // IF EXISTS lets this pass on a schema that has no such trigger.
        database.execSQL("DROP TRIGGER IF EXISTS fk_insert_favorite_favorite_product_id")
        // The rename keeps the old rows readable while the new table takes the favorite name.
        database.execSQL("ALTER TABLE favorite RENAME TO favorite_old")
        database.execSQL(
            "CREATE TABLE favorite( " +
                "favorite_id INTEGER PRIMARY KEY, " +
                "backend_key TEXT, " +
                "favorite_order INTEGER, " +
                "favorite_name TEXT, " +
                "favorite_product_identifier TEXT NOT NULL, " +
                "product_ref TEXT, " +
                "product_path TEXT, " +
                "favorite_field_values TEXT, " +
                "favorite_field_summary TEXT );"
        )
        // Selects product_ref and product_path, which the step for version 26 adds when they are
        // missing.
        val cursor: Cursor = database.rawQuery(
            "SELECT " +
                "favorite_id, " +
                "backend_key, " +
                "favorite_order, " +
                "favorite_name, " +
                "favorite_product_id, " +
                "product_ref, " +
                "product_path, " +
                "favorite_field_values, " +
                "favorite_field_summary " +
                "FROM favorite_old",
            null
        )
        // One ContentValues object is reused for every row and cleared at the top of each pass.
        val favoriteContentValues = ContentValues()

        while (cursor.moveToNext()) {
            favoriteContentValues.clear()

            val productId = cursor.getInt(cursor.getColumnIndex("favorite_product_id"))
            // Two fixed strings plus the old integer id as text form the identifier. For example,
            // id 17 becomes an identifier with id "17", stored as JSON in
            // favorite_product_identifier.
            val ticketIdentifier = ProductIdentifier("RenteRo", "rentero", productId.toString())
            val cartProductString = cursor.getString(cursor.getColumnIndex("favorite_field_values"))

            // A null column becomes the text null through toString, which Gson parses to a null
            // CartProduct. The cart updates are then skipped, and favorite_field_values is stored
            // as null.
            val cartProduct = GsonFactory.getGson()
                .fromJson(cartProductString.toString(), CartProduct::class.java)

            // The top product and every sub product get a ProductIdentifier built from their
            // numeric id alone, as text.
            cartProduct?.let { it.productIdentifier = ProductIdentifier(id = it.productId.toString()) }
            val subProductsMap = cartProduct?.subProducts
            if (subProductsMap != null) {
                for (entry in subProductsMap.entries) {
                    val subProduct = (entry as Map.Entry<*, *>).value as CartProduct
                    subProduct.productIdentifier = ProductIdentifier(id = subProduct.productId.toString())
                    // setValue writes the updated sub product back into the same map, and that map
                    // is then assigned back to cartProduct.
                    entry.setValue(subProduct)
                }
            }
            cartProduct?.subProducts = subProductsMap

            favoriteContentValues.put(
                "favorite_id",
                cursor.getInt(cursor.getColumnIndex("favorite_id"))
            )
            favoriteContentValues.put(
                "backend_key",
                cursor.getString(cursor.getColumnIndex("backend_key"))
            )
            favoriteContentValues.put(
                "favorite_order",
                cursor.getString(cursor.getColumnIndex("favorite_order"))
            )
            favoriteContentValues.put(
                "favorite_name",
                cursor.getString(cursor.getColumnIndex("favorite_name"))
            )
            favoriteContentValues.put(
                "favorite_product_identifier",
                ticketIdentifier.toJson()
            )
            favoriteContentValues.put(
                "product_ref",
                cursor.getString(cursor.getColumnIndex("product_ref"))
            )
            favoriteContentValues.put(
                "product_path",
                cursor.getString(cursor.getColumnIndex("product_path"))
            )
            // The rewritten cart is stored as fresh JSON, so the nested identifiers set above are
            // saved as well.
            favoriteContentValues.put(
                "favorite_field_values",
                cartProduct?.let { GsonFactory.getGson().toJson(it) }
            )
            favoriteContentValues.put(
                "favorite_field_summary",
                cursor.getString(cursor.getColumnIndex("favorite_field_summary"))
            )

            // insert reports a rejected row by returning -1 rather than throwing, so the loop
            // continues with the next row.
            database.insert("favorite", null, favoriteContentValues)
        }
        cursor.close()
        // Runs only after every row has been copied and the cursor closed, and it completes the
        // swap inside the caller's transaction.
        database.execSQL("DROP TABLE favorite_old")
    }
}
