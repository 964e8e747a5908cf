package de.rendavia.mticket.database

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import de.rendavia.mticket.buyticket.credit.CreditInfoDao
import de.rendavia.mticket.buyticket.favorite.FavoriteDao
import de.rendavia.mticket.buyticket.semester.SemesterDao
import de.rendavia.mticket.dao.LocationDao
import de.rendavia.mticket.messages.MessageDao
import de.rendavia.mticket.model.product.BaseProductDao
import de.rendavia.mticket.model.ticketuser.TicketUserDao
import de.rendavia.mticket.peer.LogMessageDao
import de.rendavia.mticket.peer.invocation.InvocationDao
import de.rendavia.mticket.peer.manifest.HolidayDao
import de.rendavia.mticket.peer.manifest.HtaccessDao
import de.rendavia.mticket.peer.product.ProductPresetDao
import de.rendavia.mticket.peer.product.TopSellerDao
import de.rendavia.mticket.peer.resource.ResourceDao
import de.rendavia.mticket.peer.storage.StorageDao
import de.rendavia.mticket.peer.tconnect.TConnectServerDao
import de.rendavia.mticket.peer.ticket.TicketDao
import de.rendavia.mticket.peer.ticket.TicketMetaDao
import de.rendavia.mticket.peer.trip.TripDao
import javax.inject.Singleton

@Module
class DatabaseModule {

    /**
     * Singleton scope means the whole graph shares a single provider, which is obtained through
     * DatabaseProvider.getInstance.
     */
    @Provides
    @Singleton
    fun provideDatabaseProvider(context: Context): DatabaseProvider {
        return DatabaseProvider.getInstance(context)
    }

    /**
     * Singleton scope means the app opens one Room database. Room connections are costly, and
     * several open instances of the same file could see one another's changes late.
     */
    @Provides
    @Singleton
    fun provideRoomDatabase(context: Context): MobileShopRoomDatabase {
        // The file name fixes where data lives on disk. Changing it starts from an empty database,
        // and existing data is not carried over.
        return Room.databaseBuilder(
            context,
            MobileShopRoomDatabase::class.java,
            "mobileShopRoom.db"
        )
            .fallbackToDestructiveMigrationOnDowngrade()
            .build()
    }

    /**
     * The DAO providers are not scoped, so each injection asks the database for its DAO again. The
     * database itself is still the single shared instance.
     */
    @Provides
    fun locationDao(database: MobileShopRoomDatabase): LocationDao =
        database.locationDao()

    @Provides
    fun invocationDao(database: MobileShopRoomDatabase): InvocationDao =
        database.invocationDao()

    @Provides
    fun creditInfoDao(database: MobileShopRoomDatabase): CreditInfoDao =
        database.creditInfoDao()

    @Provides
    fun productPresetDao(database: MobileShopRoomDatabase): ProductPresetDao =
        database.productPresetDao()

    @Provides
    fun htaccesDao(database: MobileShopRoomDatabase): HtaccessDao =
        database.htaccessDao()

    @Provides
    fun tconnectDao(database: MobileShopRoomDatabase): TConnectServerDao =
        database.tConnectDao()

    @Provides
    fun resourceDao(database: MobileShopRoomDatabase): ResourceDao =
        database.resourceDao()

    @Provides
    fun semesterDao(database: MobileShopRoomDatabase): SemesterDao =
        database.semesterDao()

    @Provides
    fun logMessageDao(database: MobileShopRoomDatabase): LogMessageDao =
        database.logMessageDao()

    @Provides
    fun messageDao(database: MobileShopRoomDatabase): MessageDao =
        database.messageDao()

    @Provides
    fun ticketUserDao(database: MobileShopRoomDatabase): TicketUserDao =
        database.ticketUserDao()

    @Provides
    fun holidayDao(database: MobileShopRoomDatabase): HolidayDao =
        database.holidayDao()

    @Provides
    fun storageDao(database: MobileShopRoomDatabase): StorageDao =
        database.storageDao()

    @Provides
    fun favoriteDao(database: MobileShopRoomDatabase): FavoriteDao =
        database.favoriteDao()

    @Provides
    fun topSellerDao(database: MobileShopRoomDatabase): TopSellerDao =
        database.topSellerDao()

    @Provides
    fun productDao(database: MobileShopRoomDatabase): BaseProductDao =
        database.productDao()

    @Provides
    fun tripDao(database: MobileShopRoomDatabase): TripDao =
        database.tripDao()

    @Provides
    fun metaDao(database: MobileShopRoomDatabase): TicketMetaDao =
        database.ticketMetaDao()

    @Provides
    fun ticketDao(database: MobileShopRoomDatabase): TicketDao =
        database.ticketDao()

}
