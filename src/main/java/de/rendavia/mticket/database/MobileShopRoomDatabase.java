/*
 * Declares the DAO accessors of the app's Room database. Room generates the concrete subclass that
 * implements each abstract getter. The migration classes in this package shape the SQLite tables
 * that these DAOs read and write.
 */
package de.rendavia.mticket.database;

import mticket.database.resource.ResourceDao;
import app.db.TConnectServerDao;
import de.rendavia.mticket.messages.MessageDao;
import de.rendavia.mticket.model.product.BaseProductDao;
import de.rendavia.mticket.model.ticketuser.TicketUserDao;
import de.rendavia.mticket.peer.storage.StorageDao;
import de.rendavia.mticket.peer.ticket.TicketMetaDao2;
import de.rendavia.mticket.peer.ticket.TicketMetaDao;
import app.favorite.FavoriteDao;
import app.dao.HolidayDao;
import app.location.db.LocationDao;
import de.rendavia.mticket.peer.LogMessageDao;
import androidx.room.RoomDatabase;
import de.rendavia.mticket.peer.product.ProductPresetDao;
import app.invocation.db.InvocationDao;
import de.rendavia.mticket.buyticket.semester.SemesterDao;
import de.rendavia.mticket.buyticket.credit.CreditInfoDao;
import app.dao.HtaccessDao;
import app.product.cache.TopSellerDao;
import app.trip2.TripDao;

public abstract class MobileShopRoomDatabase extends RoomDatabase {

    public abstract FavoriteDao getFavoriteDao();

    public abstract HtaccessDao getHtaccessDao();

    public abstract CreditInfoDao getCreditDao();

    public abstract LocationDao getLocationDao();

    public abstract HolidayDao getHolidayDao();

    public abstract TripDao getTripDao();

    public abstract MessageDao getMessagesDao();

    public abstract BaseProductDao getProductDao();

    public abstract TConnectServerDao getTConnectServerDao();

    public abstract SemesterDao getSemesterDao();

    public abstract InvocationDao getInvocationDao();

    public abstract StorageDao getCustomerStorageDao();

    public abstract TopSellerDao getTopSellerDao();

    /**
     * getTicketDao returns TicketMetaDao, while getTicketMetaDao returns TicketMetaDao2. Choose
     * between them by return type, not by method name.
     */
    public abstract TicketMetaDao getTicketDao();

    public abstract TicketMetaDao2 getTicketMetaDao();

    public abstract TicketUserDao getTicketUserDao();

    public abstract ResourceDao getResourceDao();

    /**
     * Returns the ProductPresetDao, the DAO of the type that sits next to the `product_presets`
     * table.
     */
    public abstract ProductPresetDao getCyviLinDao();

    public abstract LogMessageDao getLogMessageDao();
}
