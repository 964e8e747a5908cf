/*
 * Copies the data of a legacy SQLite database file into the repositories on a background
 * coroutine, then deletes the file. migrateDatabase injects its dependencies and then opens the
 * file read-write on the io dispatcher. It runs legacyMigrations on the open database and passes
 * that same database to each table migrator in a fixed order: ticket users, storage, favorites,
 * ticket meta, tickets. Afterwards it deletes the file and resets cached mobile shop values. If
 * the file is absent or fails to open, nothing is migrated and nothing is deleted or reset.
 */
package de.rendavia.mticket.database.migration

import de.rendavia.mticket.di.product.MainComponentLocator
import app.prefs.SharedPrefs
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository
import de.rendavia.mticket.utils.CoDispatchers
import de.rendavia.mticket.model.ticketuser.TicketUserRepository
import de.rendavia.mticket.peer.storage.StorageRepository
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SQLiteToRoomMigrationHelper(private val context: Context) {

    /**
     * Whether this file exists decides whether any migration runs, so once it is deleted, later
     * calls do nothing.
     */
    private val databaseFile = context.getDatabasePath("mTicket.db")

    @Inject
    lateinit var legacyMigrations: LegacyMigrations

    @Inject
    lateinit var storageRepository: StorageRepository

    @Inject
    lateinit var ticketUserRepository: TicketUserRepository

    @Inject
    lateinit var favoriteRepository: FavoriteRepository

    @Inject
    lateinit var ticketMetaRepository: TicketMetaRepositoryImpl

    @Inject
    lateinit var ticketRepository: TicketRepositoryImpl

    @Inject
    lateinit var coDispatchers: CoDispatchers

    fun migrateDatabase() {
        // Must come first, because every lateinit field below, including coDispatchers on the next
        // line, throws UninitializedPropertyAccessException if it is read before injection.
        MainComponentLocator.getMainComponent(context).inject(this)
        // The scope is created here and not kept, so migrateDatabase returns before the migration
        // ends and the caller cannot await or cancel it.
        CoroutineScope(coDispatchers.io).launch {
            if (!databaseFile.exists()) {
                Log.d("ROOM_MIGRATION", "legacy database not present, no migration needed!")
                return@launch
            }

            val database = try {
                SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE)
            } catch (e: SQLiteException) {
                Log.e("ROOM_MIGRATION", "Error opening database", e)
                return@launch
            }

            // Runs before the table migrators so that they read the database after
            // legacyMigrations has changed it.
            legacyMigrations.migrate(database)
            SQLiteToTicketUserMigration(database, ticketUserRepository).migrate()
            // The storage, ticket meta and ticket migrators catch SQLiteException themselves, so a
            // missing table there does not stop the steps after it.
            SQLiteToStorageMigration(database, storageRepository).migrate()
            SQLiteToFavoriteMigration(database, favoriteRepository).migrate()
            SQLiteToTicketMetaMigration(database, ticketMetaRepository).migrate()
            SQLiteToTicketMigration(database, ticketRepository).migrate()

            try {
                // The file is deleted even when rows were skipped, so skipped rows are not retried
                // on a later call.
                SQLiteDatabase.deleteDatabase(databaseFile)
                // reset cached values for mobile shop assets
                SharedPrefs.writeLong(context, MobileShopPrefKey.LAST_MANIFEST_SYNC, -1)
                SharedPrefs.writeString(context, MobileShopPrefKey.MESSAGES_HASH, "")
                SharedPrefs.writeString(context, MobileShopPrefKey.PRODUCT_HASH, "")
                SharedPrefs.writeString(context, MobileShopPrefKey.PRODUCT_PRESETS_HASH, "")
            } catch (e: Throwable) {
                // The pref resets sit after the delete in the same try, so a failed delete also
                // leaves the cached values unchanged; either failure is only logged.
                Log.e("ROOM_MIGRATION", "Failed to delete old database", e)
            }
        }
    }
}
