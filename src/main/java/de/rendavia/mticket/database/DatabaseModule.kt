/*
 * Wires the app's Room storage into Dagger. A single database is built from the injected Context
 * under a fixed file name, and each DAO binding is obtained by calling the matching getter on that
 * one instance. The DAO providers are unscoped, so every injection calls the getter again, but all
 * of them share the same database and its change tracking. A DatabaseProvider is exposed alongside
 * as its own singleton, taken from its getInstance.
 */
package de.rendavia.mticket.database

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import de.rendavia.mticket.buyticket.credit.CreditInfoDao
import app.favorite.FavoriteDao
import de.rendavia.mticket.buyticket.semester.SemesterDao
import app.location.db.LocationDao
import de.rendavia.mticket.messages.MessageDao
import de.rendavia.mticket.model.product.BaseProductDao
import de.rendavia.mticket.model.ticketuser.TicketUserDao
import de.rendavia.mticket.peer.LogMessageDao
import app.invocation.db.InvocationDao
import app.dao.HolidayDao
import app.dao.HtaccessDao
import de.rendavia.mticket.peer.product.ProductPresetDao
import app.product.cache.TopSellerDao
import mticket.database.resource.ResourceDao
import de.rendavia.mticket.peer.storage.StorageDao
import app.db.TConnectServerDao
import de.rendavia.mticket.peer.ticket.TicketMetaDao
import de.rendavia.mticket.peer.ticket.TicketMetaDao2
import app.trip2.TripDao
import javax.inject.Singleton

/**
 * The component that installs this module must also bind a Context, because both scoped providers
 * need one.
 */
@Module
class DatabaseModule {

    /**
     * This binding depends on DatabaseProvider.getInstance rather than on the Room database built
     * below.
     */
    @Provides
    @Singleton
    fun provideDatabaseProvider(context: Context): DatabaseProvider {
        return DatabaseProvider.getInstance(context)
    }

    /**
     * The singleton scope matters because Room invalidation tracking is per instance: a second
     * database object on the same file would miss the other's writes, so Flow queries could stop
     * re-emitting.
     */
    @Provides
    @Singleton
    fun provideRoomDatabase(context: Context): MobileShopRoomDatabase {
        // Renaming the file string opens a new, empty database. A downgrade drops and recreates
        // the tables, losing stored data. An upgrade with no migration that Room can find makes
        // opening fail instead.
        return Room.databaseBuilder(
            context,
            MobileShopRoomDatabase::class.java,
            "mobileShopRoom.db"
        )
            .fallbackToDestructiveMigrationOnDowngrade()
            .build()
    }

    /**
     * The DAO providers have no scope of their own and reuse the singleton database, so their
     * lifetime follows it.
     */
    @Provides
    fun locationDao(database: MobileShopRoomDatabase): LocationDao =
        database.getLocationDao()

    @Provides
    fun invocationDao(database: MobileShopRoomDatabase): InvocationDao =
        database.getInvocationDao()

    @Provides
    fun creditInfoDao(database: MobileShopRoomDatabase): CreditInfoDao =
        database.getCreditDao()

    @Provides
    fun productPresetDao(database: MobileShopRoomDatabase): ProductPresetDao =
        database.getCyviLinDao()

    @Provides
    fun htaccesDao(database: MobileShopRoomDatabase): HtaccessDao =
        database.getHtaccessDao()

    @Provides
    fun tconnectDao(database: MobileShopRoomDatabase): TConnectServerDao =
        database.getTConnectServerDao()

    @Provides
    fun resourceDao(database: MobileShopRoomDatabase): ResourceDao =
        database.getResourceDao()

    @Provides
    fun semesterDao(database: MobileShopRoomDatabase): SemesterDao =
        database.getSemesterDao()

    @Provides
    fun logMessageDao(database: MobileShopRoomDatabase): LogMessageDao =
        database.getLogMessageDao()

    @Provides
    fun messageDao(database: MobileShopRoomDatabase): MessageDao =
        database.getMessagesDao()

    @Provides
    fun ticketUserDao(database: MobileShopRoomDatabase): TicketUserDao =
        database.getTicketUserDao()

    @Provides
    fun holidayDao(database: MobileShopRoomDatabase): HolidayDao =
        database.getHolidayDao()

    @Provides
    fun storageDao(database: MobileShopRoomDatabase): StorageDao =
        database.getCustomerStorageDao()

    @Provides
    fun favoriteDao(database: MobileShopRoomDatabase): FavoriteDao =
        database.getFavoriteDao()

    @Provides
    fun topSellerDao(database: MobileShopRoomDatabase): TopSellerDao =
        database.getTopSellerDao()

    @Provides
    fun productDao(database: MobileShopRoomDatabase): BaseProductDao =
        database.getProductDao()

    @Provides
    fun tripDao(database: MobileShopRoomDatabase): TripDao =
        database.getTripDao()

    @Provides
    fun metaDao(database: MobileShopRoomDatabase): TicketMetaDao2 =
        database.getTicketMetaDao()

    @Provides
    fun ticketDao(database: MobileShopRoomDatabase): TicketMetaDao =
        database.getTicketDao()

}
