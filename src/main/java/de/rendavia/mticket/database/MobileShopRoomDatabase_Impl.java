package de.rendavia.mticket.database;

import shared.BlueprintListFactory;
import shared.UnpauseRentContinuation;

import T1.r_2;
import T1.v_2;

import android.content.Context;

import credit.CreditDao;
import credit.storage.CreditRepository;
import app.favorite.FavoriteDao;
import app.favorite.FavoriteDao_Impl;
import app.invocation.db.InvocationDao;
import app.invocation.db.InvocationDaoImpl;
import app.location.db.LocationDao;
import app.location.db.LocationDaoImpl;
import app.logmessage.LogMessageDao;
import app.logmessage.LogMessageDaoImpl;
import app.dao.HolidayDao;
import app.dao.HolidayDaoImpl;
import app.dao.HtaccessDao;
import app.dao.HtaccessDaoImpl;
import productcache.ProductPresetDao;
import productcache.ProductPresetDaoImpl;
import app.product.cache.TopSellerDao;
import app.product.cache.TopSellerDaoImpl;
import mticket.database.resource.ResourceDao;
import mticket.database.resource.ResourceDaoImpl;
import semester.SemesterDao;
import semester.SemesterDaoImpl;
import app.db.TConnectServerDao;
import app.db.TConnectServerDaoImpl;
import text.TextConcat;
import app.trip2.TripDao;
import app.trip2.TripDaoImpl;
import de.rendavia.mticket.messages.MessageDao;
import de.rendavia.mticket.messages.MessageDaoImpl;
import de.rendavia.mticket.model.product.BaseProductDao;
import de.rendavia.mticket.model.product.ProductDaoImpl;
import de.rendavia.mticket.model.ticketuser.TicketUserDao;
import de.rendavia.mticket.model.ticketuser.TicketUserDaoImpl;
import de.rendavia.mticket.peer.storage.CustomerStorage;
import de.rendavia.mticket.peer.storage.StorageDao;
import de.rendavia.mticket.peer.ticket.TicketDao_Impl;
import de.rendavia.mticket.peer.ticket.TicketMetaDao;
import de.rendavia.mticket.peer.ticket.TicketMetaDao2;
import de.rendavia.mticket.peer.ticket.TicketMetaDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MobileShopRoomDatabase_Impl extends MobileShopRoomDatabase {
    /**
     * Each DAO is created lazily at most once per database instance. The fields are volatile so
     * that the unlocked read in each getter sees a fully constructed object published by another
     * thread.
     */
    private volatile TopSellerDaoImpl topSellerDao;
    private volatile ProductDaoImpl productDao;
    private volatile TripDaoImpl tripDao;
    private volatile TicketMetaDaoImpl ticketMetaDao;
    private volatile TicketDao_Impl ticketDao;
    private volatile LocationDaoImpl locationDao;
    private volatile InvocationDaoImpl invocationDao;
    private volatile CreditRepository creditDao;
    private volatile ProductPresetDaoImpl productPresetDao;
    private volatile HtaccessDaoImpl htaccessDao;
    private volatile ResourceDaoImpl resourceDao;
    private volatile TConnectServerDaoImpl tConnectServerDao;
    private volatile SemesterDaoImpl semesterDao;
    private volatile LogMessageDaoImpl logMessageDao;
    private volatile MessageDaoImpl messageDao;
    private volatile TicketUserDaoImpl ticketUserDao;
    private volatile HolidayDaoImpl holidayDao;
    private volatile CustomerStorage customerStorage;
    private volatile FavoriteDao_Impl favoriteDao;

    @Override
    public final FavoriteDao getHtaccessDao() {
        FavoriteDao_Impl favoriteDao_Impl;
        if (this.favoriteDao != null) {
            return this.favoriteDao;
        }
        synchronized (this) {
            if (this.favoriteDao == null) {
                this.favoriteDao = new FavoriteDao_Impl(this);
            }
            favoriteDao_Impl = this.favoriteDao;
        }
        return favoriteDao_Impl;
    }

    @Override
    public final HolidayDao getLocationDao() {
        HolidayDaoImpl holidayDaoImpl;
        if (this.holidayDao != null) {
            return this.holidayDao;
        }
        synchronized (this) {
            if (this.holidayDao == null) {
                this.holidayDao = new HolidayDaoImpl(this);
            }
            holidayDaoImpl = this.holidayDao;
        }
        return holidayDaoImpl;
    }

    @Override
    public final HtaccessDao getSemesterDao() {
        HtaccessDaoImpl htaccessDaoImpl;
        if (this.htaccessDao != null) {
            return this.htaccessDao;
        }
        synchronized (this) {
            if (this.htaccessDao == null) {
                this.htaccessDao = new HtaccessDaoImpl(this);
            }
            htaccessDaoImpl = this.htaccessDao;
        }
        return htaccessDaoImpl;
    }

    @Override
    public final InvocationDao getResourceDao() {
        InvocationDaoImpl invocationDaoImpl;
        if (this.invocationDao != null) {
            return this.invocationDao;
        }
        synchronized (this) {
            if (this.invocationDao == null) {
                this.invocationDao = new InvocationDaoImpl(this);
            }
            invocationDaoImpl = this.invocationDao;
        }
        return invocationDaoImpl;
    }

    @Override
    public final LocationDao getTConnectServerDao() {
        LocationDaoImpl locationDaoImpl;
        if (this.locationDao != null) {
            return this.locationDao;
        }
        synchronized (this) {
            if (this.locationDao == null) {
                this.locationDao = new LocationDaoImpl(this);
            }
            locationDaoImpl = this.locationDao;
        }
        return locationDaoImpl;
    }

    @Override
    public final LogMessageDao getLogMessageDao() {
        LogMessageDaoImpl logMessageDaoImpl;
        if (this.logMessageDao != null) {
            return this.logMessageDao;
        }
        synchronized (this) {
            if (this.logMessageDao == null) {
                this.logMessageDao = new LogMessageDaoImpl(this);
            }
            logMessageDaoImpl = this.logMessageDao;
        }
        return logMessageDaoImpl;
    }

    @Override
    public final MessageDao getMessagesDao() {
        MessageDaoImpl messageDaoImpl;
        if (this.messageDao != null) {
            return this.messageDao;
        }
        synchronized (this) {
            if (this.messageDao == null) {
                this.messageDao = new MessageDaoImpl(this);
            }
            messageDaoImpl = this.messageDao;
        }
        return messageDaoImpl;
    }

    @Override
    public final BaseProductDao getProductDao() {
        ProductDaoImpl productDaoImpl;
        if (this.productDao != null) {
            return this.productDao;
        }
        synchronized (this) {
            if (this.productDao == null) {
                this.productDao = new ProductDaoImpl(this);
            }
            productDaoImpl = this.productDao;
        }
        return productDaoImpl;
    }

    @Override
    public final ProductPresetDao getFavoriteDao() {
        ProductPresetDaoImpl productPresetDaoImpl;
        if (this.productPresetDao != null) {
            return this.productPresetDao;
        }
        synchronized (this) {
            if (this.productPresetDao == null) {
                this.productPresetDao = new ProductPresetDaoImpl(this);
            }
            productPresetDaoImpl = this.productPresetDao;
        }
        return productPresetDaoImpl;
    }

    @Override
    public final ResourceDao getTopSellerDao() {
        ResourceDaoImpl resourceDaoImpl;
        if (this.resourceDao != null) {
            return this.resourceDao;
        }
        synchronized (this) {
            if (this.resourceDao == null) {
                this.resourceDao = new ResourceDaoImpl(this);
            }
            resourceDaoImpl = this.resourceDao;
        }
        return resourceDaoImpl;
    }

    @Override
    public final SemesterDao getHolidayDao() {
        SemesterDaoImpl semesterDaoImpl;
        if (this.semesterDao != null) {
            return this.semesterDao;
        }
        synchronized (this) {
            if (this.semesterDao == null) {
                this.semesterDao = new SemesterDaoImpl(this);
            }
            semesterDaoImpl = this.semesterDao;
        }
        return semesterDaoImpl;
    }

    @Override
    public final StorageDao getCustomerStorageDao() {
        CustomerStorage storage;
        if (this.customerStorage != null) {
            return this.customerStorage;
        }
        synchronized (this) {
            if (this.customerStorage == null) {
                this.customerStorage = new CustomerStorage(this);
            }
            storage = this.customerStorage;
        }
        return storage;
    }

    @Override
    public final TConnectServerDao getCyviLinDao() {
        TConnectServerDaoImpl tConnectServerDaoImpl;
        if (this.tConnectServerDao != null) {
            return this.tConnectServerDao;
        }
        synchronized (this) {
            if (this.tConnectServerDao == null) {
                this.tConnectServerDao = new TConnectServerDaoImpl(this);
            }
            tConnectServerDaoImpl = this.tConnectServerDao;
        }
        return tConnectServerDaoImpl;
    }

    @Override
    public final TicketMetaDao getTicketDao() {
        TicketDao_Impl ticketDao_Impl;
        if (this.ticketDao != null) {
            return this.ticketDao;
        }
        synchronized (this) {
            if (this.ticketDao == null) {
                this.ticketDao = new TicketDao_Impl(this);
            }
            ticketDao_Impl = this.ticketDao;
        }
        return ticketDao_Impl;
    }

    @Override
    public final TicketMetaDao2 getTicketMetaDao() {
        TicketMetaDaoImpl ticketMetaDaoImpl;
        if (this.ticketMetaDao != null) {
            return this.ticketMetaDao;
        }
        synchronized (this) {
            if (this.ticketMetaDao == null) {
                this.ticketMetaDao = new TicketMetaDaoImpl(this);
            }
            ticketMetaDaoImpl = this.ticketMetaDao;
        }
        return ticketMetaDaoImpl;
    }

    @Override
    public final TicketUserDao getTicketUserDao() {
        TicketUserDaoImpl ticketUserDaoImpl;
        if (this.ticketUserDao != null) {
            return this.ticketUserDao;
        }
        synchronized (this) {
            if (this.ticketUserDao == null) {
                this.ticketUserDao = new TicketUserDaoImpl(this);
            }
            ticketUserDaoImpl = this.ticketUserDao;
        }
        return ticketUserDaoImpl;
    }

    @Override
    public final TopSellerDao getCreditDao() {
        TopSellerDaoImpl topSellerDaoImpl;
        if (this.topSellerDao != null) {
            return this.topSellerDao;
        }
        synchronized (this) {
            if (this.topSellerDao == null) {
                this.topSellerDao = new TopSellerDaoImpl(this);
            }
            topSellerDaoImpl = this.topSellerDao;
        }
        return topSellerDaoImpl;
    }

    @Override
    public final TripDao getTripDao() {
        TripDaoImpl tripDaoImpl;
        if (this.tripDao != null) {
            return this.tripDao;
        }
        synchronized (this) {
            if (this.tripDao == null) {
                this.tripDao = new TripDaoImpl(this);
            }
            tripDaoImpl = this.tripDao;
        }
        return tripDaoImpl;
    }

    @Override
    protected final T1.l_2 e() {
        // These are the same 19 table names that the create step builds and the drop step removes.
        // A table added to the schema must be added here as well as in both of those steps.
        return new T1.l_2(this, new HashMap(0), new HashMap(0), new String[]{"location", "invocation", "credit", "htaccess", "product_presets", "resource", "tconnect_server", "semester", "log_message", "customer_storage", "messages", "ticket_user", "holidays", "favorite", "top_seller", "product", "trip", "ticket_meta", "ticket"});
    }

    @Override
    protected final Y1.c_2 f(T1.g_2 configuration) {
        // Open helper delegate for schema version 15
        v_2 openHelper = new v_2(configuration, new v_2.a_2(15) {
            // Every statement uses IF NOT EXISTS, so running this step on a database where some
            // tables already exist does not fail. The room_master_table is created last and filled
            // after all the entity tables.
            @Override
            public final void a(Z1.b_2 db) {
                // The tables are created in batches of four, with the final batch also creating
                // room_master_table. Splitting the batches differently does not change the result,
                // because no table refers to another.
                BlueprintListFactory.execSqlStatements(db,
                        "CREATE TABLE IF NOT EXISTS `location` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `region` TEXT, `complete_name` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                        "CREATE TABLE IF NOT EXISTS `invocation` (`time` INTEGER NOT NULL, `kind` INTEGER NOT NULL, `method` TEXT NOT NULL, `args` TEXT NOT NULL, `result` TEXT NOT NULL, `exception` TEXT, PRIMARY KEY(`time`))",
                        "CREATE TABLE IF NOT EXISTS `credit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_identifier` TEXT, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `credit_text` TEXT NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `htaccess` (`protocol` TEXT NOT NULL, `port` INTEGER NOT NULL, `host` TEXT NOT NULL, `realm` TEXT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, PRIMARY KEY(`port`, `protocol`, `host`))");
                BlueprintListFactory.execSqlStatements(db,
                        "CREATE TABLE IF NOT EXISTS `product_presets` (`identifier` TEXT NOT NULL, `cart_product` TEXT NOT NULL, PRIMARY KEY(`identifier`))",
                        "CREATE TABLE IF NOT EXISTS `resource` (`identifier` TEXT NOT NULL, `hash` TEXT NOT NULL, `mime_type` TEXT NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `resource_hash` TEXT NOT NULL, PRIMARY KEY(`identifier`))",
                        "CREATE TABLE IF NOT EXISTS `tconnect_server` (`id` TEXT NOT NULL, `label` TEXT NOT NULL, `authUri` TEXT NOT NULL, `doneUri` TEXT NOT NULL, `registrationDoneUri` TEXT, `requestCodeParam` TEXT, `requestErrorParam` TEXT, `requestErrorDescriptionParam` TEXT, `logoIdentifier` TEXT, `personalDataUri` TEXT, `personalDataDoneUri` TEXT, `personalDataCancelUri` TEXT, `hasPKCE` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`id`))",
                        "CREATE TABLE IF NOT EXISTS `semester` (`semester_id` INTEGER NOT NULL, `semester_type` INTEGER NOT NULL, `name` TEXT NOT NULL, `begin` INTEGER NOT NULL, `end` INTEGER NOT NULL, PRIMARY KEY(`semester_id`))");
                BlueprintListFactory.execSqlStatements(db,
                        "CREATE TABLE IF NOT EXISTS `log_message` (`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_code` TEXT NOT NULL, `message` TEXT NOT NULL, `date` TEXT NOT NULL, `params` TEXT NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `customer_storage` (`name` TEXT NOT NULL, `json_map` TEXT NOT NULL, PRIMARY KEY(`name`))",
                        "CREATE TABLE IF NOT EXISTS `messages` (`id` TEXT NOT NULL, `from` INTEGER, `to` INTEGER, `type` TEXT NOT NULL, `interval` TEXT NOT NULL, `title` TEXT, `content` TEXT NOT NULL, `actions` TEXT, `historyLastShownTimestamp` INTEGER, `historyLastShownSessionId` TEXT, `historyLastCancelTimestamp` INTEGER, `historyLastCancelSessionId` TEXT, `historyNeverShowAgain` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                        "CREATE TABLE IF NOT EXISTS `ticket_user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL, `icon` INTEGER NOT NULL)");
                BlueprintListFactory.execSqlStatements(db,
                        "CREATE TABLE IF NOT EXISTS `holidays` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `product_identifier` TEXT NOT NULL, `product_ref` TEXT, `product_path` TEXT, `favorite_field_summary` TEXT, `next_action_type` TEXT, `next_action` TEXT)",
                        "CREATE TABLE IF NOT EXISTS `top_seller` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `product_identifier` TEXT NOT NULL, `description` TEXT, `parameter` TEXT NOT NULL, `parameter_hash` TEXT NOT NULL, `weight` TEXT NOT NULL, `next_action_type` TEXT NOT NULL, `next_action` TEXT NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `product` (`product_identifier` TEXT NOT NULL, `ticketName` TEXT NOT NULL, `ticketMatchingName` TEXT NOT NULL, `ticketDescription` TEXT NOT NULL, `ticketDescriptionHtml` TEXT, `saleDateFrom` INTEGER, `saleDateTo` INTEGER, `anonymous` INTEGER NOT NULL, `unsaleable` INTEGER NOT NULL, `instantValidityHint` TEXT, `divergentPriceHint` TEXT, `purchasableViaTimetable` INTEGER NOT NULL, `externalId` TEXT, `storableAsFavorite` INTEGER NOT NULL DEFAULT 0, `processChangeRelation` TEXT, `needsAuthentication` INTEGER NOT NULL, `semesterType` INTEGER NOT NULL, `startingPrice` TEXT, `currency` TEXT NOT NULL, `blocks` TEXT NOT NULL, `nextAction` TEXT NOT NULL, `ticketSecurityEnabled` INTEGER NOT NULL DEFAULT false, `ticketSecurityFallback` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`product_identifier`))");
                BlueprintListFactory.execSqlStatements(db,
                        "CREATE TABLE IF NOT EXISTS `trip` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `valid_from` INTEGER, `valid_to` INTEGER, `validity_text` TEXT, `tickets` TEXT NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `ticket_meta` (`meta_id` TEXT NOT NULL, `purchase_id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `anonymous` INTEGER NOT NULL, `customer_code` TEXT NOT NULL, `validity_begin` INTEGER NOT NULL, `validity_end` INTEGER NOT NULL, `display_validity_end` INTEGER NOT NULL, `display_ticket_template_end` INTEGER NOT NULL, `valid_date_time` TEXT, `purchase_timestamp` INTEGER NOT NULL, `distribution_method` TEXT NOT NULL, `next_actions` TEXT NOT NULL, `price` TEXT, `vat` TEXT, `currency` TEXT, `device_identifier` TEXT, `activation` TEXT NOT NULL, `return_trip_validity_begin` INTEGER, `return_trip_validity_end` INTEGER, `has_template` INTEGER NOT NULL, `loading` INTEGER NOT NULL, `download_error` INTEGER NOT NULL, `ticket_security_enabled` INTEGER NOT NULL DEFAULT 0, `ticket_security_fallback` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`meta_id`))",
                        "CREATE TABLE IF NOT EXISTS `ticket` (`ticket_id` TEXT NOT NULL, `purchase_id` TEXT NOT NULL, `meta` TEXT NOT NULL, `meta_signature` TEXT, `template` TEXT, `template_signature` TEXT, `certificate` TEXT, `aztec_content` TEXT, PRIMARY KEY(`ticket_id`))",
                        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The same hash literal is passed to the open helper below. Both must be replaced
                // together whenever the schema changes. If they differ, the stored identity will
                // not match the one expected on the next open. Row id 42 is the single fixed row
                // that INSERT OR REPLACE keeps overwriting, so the table never holds more than one
                // identity.
                db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7224496413dd0715d999d8f04566aad3')");
            }

            // This drops every entity table the create step builds. A table created above but
            // missing here would survive a destructive rebuild with its old structure.
            // room_master_table is not dropped.
            @Override
            public final void b(Z1.b_2 db) {
                BlueprintListFactory.execSqlStatements(db, "DROP TABLE IF EXISTS `location`", "DROP TABLE IF EXISTS `invocation`",
                        "DROP TABLE IF EXISTS `credit`", "DROP TABLE IF EXISTS `htaccess`");
                BlueprintListFactory.execSqlStatements(db, "DROP TABLE IF EXISTS `product_presets`", "DROP TABLE IF EXISTS `resource`",
                        "DROP TABLE IF EXISTS `tconnect_server`", "DROP TABLE IF EXISTS `semester`");
                BlueprintListFactory.execSqlStatements(db, "DROP TABLE IF EXISTS `log_message`", "DROP TABLE IF EXISTS `customer_storage`",
                        "DROP TABLE IF EXISTS `messages`", "DROP TABLE IF EXISTS `ticket_user`");
                BlueprintListFactory.execSqlStatements(db, "DROP TABLE IF EXISTS `holidays`", "DROP TABLE IF EXISTS `favorite`",
                        "DROP TABLE IF EXISTS `top_seller`", "DROP TABLE IF EXISTS `product`");
                db.w("DROP TABLE IF EXISTS `trip`");
                db.w("DROP TABLE IF EXISTS `ticket_meta`");
                db.w("DROP TABLE IF EXISTS `ticket`");
                // Each registered callback is only dereferenced here, so a null entry in the list
                // would throw. A null list itself is skipped.
                ArrayList arrayList = (ArrayList) MobileShopRoomDatabase_Impl.this.g;
                if (arrayList != null) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((r_2.b_2) it.next()).getClass();
                    }
                }
            }

            @Override
            public final void c(Z1.b_2 db) {
                ArrayList arrayList = (ArrayList) MobileShopRoomDatabase_Impl.this.g;
                if (arrayList != null) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((r_2.b_2) it.next()).getClass();
                    }
                }
            }

            // The opened database is stored in field a before t(db) and before the callbacks run.
            // Anything they call that reads that field therefore sees this database.
            @Override
            public final void d(Z1.b_2 db) {
                MobileShopRoomDatabase_Impl mobileShopRoomDatabase_Impl = MobileShopRoomDatabase_Impl.this;
                mobileShopRoomDatabase_Impl.a = db;
                mobileShopRoomDatabase_Impl.t(db);
                // Callbacks are notified in list order, each receiving the opened database.
                ArrayList arrayList = (ArrayList) mobileShopRoomDatabase_Impl.g;
                if (arrayList != null) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((r_2.b_2) it.next()).a(db);
                    }
                }
            }

            @Override
            public final void e(Z1.b_2 db) {
                V1.b_2.a(db);
            }

            // This checks each table against the schema the create step would build, one table at
            // a time in a fixed order. It returns on the first mismatch with a message naming the
            // table and showing both the expected and the found structure. Only when all 19 tables
            // match does it report success.
            @Override
            public final v_2.b_2 f(Z1.b_2 db) {
                // Each map's capacity equals the table's column count. Here it is 8 for location,
                // and later 23 for product and 26 for ticket_meta. The last column of every table
                // goes in through putColumnAndCreateSet rather than put, and the set it returns is
                // used as the table's foreign-key set.
                HashMap map = new HashMap(8);
                // The fourth argument is the column's position within the primary key, with 0
                // meaning the column is not part of it. Single-column keys use 1.
                map.put("id", new V1.c_2.a_2("id", "TEXT", true, 1, null, 1));
                map.put("type", new V1.c_2.a_2("type", "INTEGER", true, 0, null, 1));
                map.put("name", new V1.c_2.a_2("name", "TEXT", true, 0, null, 1));
                map.put("region", new V1.c_2.a_2("region", "TEXT", false, 0, null, 1));
                map.put("complete_name", new V1.c_2.a_2("complete_name", "TEXT", true, 0, null, 1));
                map.put("lat", new V1.c_2.a_2("lat", "REAL", true, 0, null, 1));
                map.put("lon", new V1.c_2.a_2("lon", "REAL", true, 0, null, 1));
                HashSet foreignKeys = UnpauseRentContinuation.putColumnAndCreateSet(map, "time", new V1.c_2.a_2("time", "INTEGER", true, 0, null, 1), 0);
                HashSet indices = new HashSet(0);
                V1.c_2 expected = new V1.c_2("location", map, foreignKeys, indices);
                V1.c_2 existing = V1.c_2.a(db, "location");
                if (!expected.equals(existing)) {
                    return new v_2.b_2(false, TextConcat.concat("location(de.rendavia.mticket.model.location.BaseLocationEntity).\n Expected:\n", expected, "\n Found:\n", existing));
                }
                HashMap map2 = new HashMap(6);
                map2.put("time", new V1.c_2.a_2("time", "INTEGER", true, 1, null, 1));
                map2.put("kind", new V1.c_2.a_2("kind", "INTEGER", true, 0, null, 1));
                map2.put("method", new V1.c_2.a_2("method", "TEXT", true, 0, null, 1));
                map2.put("args", new V1.c_2.a_2("args", "TEXT", true, 0, null, 1));
                map2.put("result", new V1.c_2.a_2("result", "TEXT", true, 0, null, 1));
                HashSet foreignKeys2 = UnpauseRentContinuation.putColumnAndCreateSet(map2, "exception", new V1.c_2.a_2("exception", "TEXT", false, 0, null, 1), 0);
                HashSet indices2 = new HashSet(0);
                V1.c_2 expected2 = new V1.c_2("invocation", map2, foreignKeys2, indices2);
                V1.c_2 existing2 = V1.c_2.a(db, "invocation");
                if (!expected2.equals(existing2)) {
                    return new v_2.b_2(false, TextConcat.concat("invocation(de.rendavia.mticket.peer.invocation.InvocationEventEntity).\n Expected:\n", expected2, "\n Found:\n", existing2));
                }
                HashMap map3 = new HashMap(5);
                map3.put("id", new V1.c_2.a_2("id", "INTEGER", true, 1, null, 1));
                map3.put("product_identifier", new V1.c_2.a_2("product_identifier", "TEXT", false, 0, null, 1));
                map3.put("name", new V1.c_2.a_2("name", "TEXT", true, 0, null, 1));
                map3.put("description", new V1.c_2.a_2("description", "TEXT", true, 0, null, 1));
                HashSet foreignKeys3 = UnpauseRentContinuation.putColumnAndCreateSet(map3, "credit_text", new V1.c_2.a_2("credit_text", "TEXT", true, 0, null, 1), 0);
                HashSet indices3 = new HashSet(0);
                V1.c_2 expected3 = new V1.c_2("credit", map3, foreignKeys3, indices3);
                V1.c_2 existing3 = V1.c_2.a(db, "credit");
                if (!expected3.equals(existing3)) {
                    return new v_2.b_2(false, TextConcat.concat("credit(de.rendavia.mticket.model.credit.CreditInfoEntity).\n Expected:\n", expected3, "\n Found:\n", existing3));
                }
                HashMap map4 = new HashMap(6);
                // The key is declared as PRIMARY KEY(`port`, `protocol`, `host`), so port is 1,
                // protocol 2 and host 3. The numbers follow the key declaration, not the order in
                // which the columns appear in the table.
                map4.put("protocol", new V1.c_2.a_2("protocol", "TEXT", true, 2, null, 1));
                map4.put("port", new V1.c_2.a_2("port", "INTEGER", true, 1, null, 1));
                map4.put("host", new V1.c_2.a_2("host", "TEXT", true, 3, null, 1));
                map4.put("realm", new V1.c_2.a_2("realm", "TEXT", true, 0, null, 1));
                map4.put("username", new V1.c_2.a_2("username", "TEXT", true, 0, null, 1));
                HashSet foreignKeys4 = UnpauseRentContinuation.putColumnAndCreateSet(map4, "password", new V1.c_2.a_2("password", "TEXT", true, 0, null, 1), 0);
                HashSet indices4 = new HashSet(0);
                V1.c_2 expected4 = new V1.c_2("htaccess", map4, foreignKeys4, indices4);
                V1.c_2 existing4 = V1.c_2.a(db, "htaccess");
                if (!expected4.equals(existing4)) {
                    return new v_2.b_2(false, TextConcat.concat("htaccess(de.rendavia.mticket.model.manifest.SimpleHtaccessEntity).\n Expected:\n", expected4, "\n Found:\n", existing4));
                }
                HashMap map5 = new HashMap(2);
                map5.put("identifier", new V1.c_2.a_2("identifier", "TEXT", true, 1, null, 1));
                HashSet foreignKeys5 = UnpauseRentContinuation.putColumnAndCreateSet(map5, "cart_product", new V1.c_2.a_2("cart_product", "TEXT", true, 0, null, 1), 0);
                HashSet indices5 = new HashSet(0);
                V1.c_2 expected5 = new V1.c_2("product_presets", map5, foreignKeys5, indices5);
                V1.c_2 existing5 = V1.c_2.a(db, "product_presets");
                if (!expected5.equals(existing5)) {
                    return new v_2.b_2(false, TextConcat.concat("product_presets(de.rendavia.mticket.peer.product.ProductPresetEntity).\n Expected:\n", expected5, "\n Found:\n", existing5));
                }
                HashMap map6 = new HashMap(6);
                map6.put("identifier", new V1.c_2.a_2("identifier", "TEXT", true, 1, null, 1));
                map6.put("hash", new V1.c_2.a_2("hash", "TEXT", true, 0, null, 1));
                map6.put("mime_type", new V1.c_2.a_2("mime_type", "TEXT", true, 0, null, 1));
                map6.put("size", new V1.c_2.a_2("size", "INTEGER", true, 0, null, 1));
                map6.put("url", new V1.c_2.a_2("url", "TEXT", true, 0, null, 1));
                HashSet foreignKeys6 = UnpauseRentContinuation.putColumnAndCreateSet(map6, "resource_hash", new V1.c_2.a_2("resource_hash", "TEXT", true, 0, null, 1), 0);
                HashSet indices6 = new HashSet(0);
                V1.c_2 expected6 = new V1.c_2("resource", map6, foreignKeys6, indices6);
                V1.c_2 existing6 = V1.c_2.a(db, "resource");
                if (!expected6.equals(existing6)) {
                    return new v_2.b_2(false, TextConcat.concat("resource(de.rendavia.mticket.peer.resource.ResourceEntity).\n Expected:\n", expected6, "\n Found:\n", existing6));
                }
                HashMap map7 = new HashMap(13);
                map7.put("id", new V1.c_2.a_2("id", "TEXT", true, 1, null, 1));
                map7.put("label", new V1.c_2.a_2("label", "TEXT", true, 0, null, 1));
                map7.put("authUri", new V1.c_2.a_2("authUri", "TEXT", true, 0, null, 1));
                map7.put("doneUri", new V1.c_2.a_2("doneUri", "TEXT", true, 0, null, 1));
                map7.put("registrationDoneUri", new V1.c_2.a_2("registrationDoneUri", "TEXT", false, 0, null, 1));
                map7.put("requestCodeParam", new V1.c_2.a_2("requestCodeParam", "TEXT", false, 0, null, 1));
                map7.put("requestErrorParam", new V1.c_2.a_2("requestErrorParam", "TEXT", false, 0, null, 1));
                map7.put("requestErrorDescriptionParam", new V1.c_2.a_2("requestErrorDescriptionParam", "TEXT", false, 0, null, 1));
                map7.put("logoIdentifier", new V1.c_2.a_2("logoIdentifier", "TEXT", false, 0, null, 1));
                map7.put("personalDataUri", new V1.c_2.a_2("personalDataUri", "TEXT", false, 0, null, 1));
                map7.put("personalDataDoneUri", new V1.c_2.a_2("personalDataDoneUri", "TEXT", false, 0, null, 1));
                map7.put("personalDataCancelUri", new V1.c_2.a_2("personalDataCancelUri", "TEXT", false, 0, null, 1));
                // The default value must match the CREATE text exactly. This table declares
                // DEFAULT false, so the expected default is the string "false", not "0".
                HashSet foreignKeys7 = UnpauseRentContinuation.putColumnAndCreateSet(map7, "hasPKCE", new V1.c_2.a_2("hasPKCE", "INTEGER", true, 0, "false", 1), 0);
                HashSet indices7 = new HashSet(0);
                V1.c_2 expected7 = new V1.c_2("tconnect_server", map7, foreignKeys7, indices7);
                V1.c_2 existing7 = V1.c_2.a(db, "tconnect_server");
                if (!expected7.equals(existing7)) {
                    return new v_2.b_2(false, TextConcat.concat("tconnect_server(de.rendavia.mticket.model.tconnect.TConnectServerEntity).\n Expected:\n", expected7, "\n Found:\n", existing7));
                }
                HashMap map8 = new HashMap(5);
                map8.put("semester_id", new V1.c_2.a_2("semester_id", "INTEGER", true, 1, null, 1));
                map8.put("semester_type", new V1.c_2.a_2("semester_type", "INTEGER", true, 0, null, 1));
                map8.put("name", new V1.c_2.a_2("name", "TEXT", true, 0, null, 1));
                map8.put("begin", new V1.c_2.a_2("begin", "INTEGER", true, 0, null, 1));
                HashSet foreignKeys8 = UnpauseRentContinuation.putColumnAndCreateSet(map8, "end", new V1.c_2.a_2("end", "INTEGER", true, 0, null, 1), 0);
                HashSet indices8 = new HashSet(0);
                V1.c_2 expected8 = new V1.c_2("semester", map8, foreignKeys8, indices8);
                V1.c_2 existing8 = V1.c_2.a(db, "semester");
                if (!expected8.equals(existing8)) {
                    return new v_2.b_2(false, TextConcat.concat("semester(de.rendavia.mticket.model.semester.SemesterEntity).\n Expected:\n", expected8, "\n Found:\n", existing8));
                }
                HashMap map9 = new HashMap(5);
                map9.put("message_id", new V1.c_2.a_2("message_id", "INTEGER", true, 1, null, 1));
                map9.put("message_code", new V1.c_2.a_2("message_code", "TEXT", true, 0, null, 1));
                map9.put("message", new V1.c_2.a_2("message", "TEXT", true, 0, null, 1));
                map9.put("date", new V1.c_2.a_2("date", "TEXT", true, 0, null, 1));
                HashSet foreignKeys9 = UnpauseRentContinuation.putColumnAndCreateSet(map9, "params", new V1.c_2.a_2("params", "TEXT", true, 0, null, 1), 0);
                HashSet indices9 = new HashSet(0);
                V1.c_2 expected9 = new V1.c_2("log_message", map9, foreignKeys9, indices9);
                V1.c_2 existing9 = V1.c_2.a(db, "log_message");
                if (!expected9.equals(existing9)) {
                    return new v_2.b_2(false, TextConcat.concat("log_message(de.rendavia.mticket.model.log.LogMessageEntity).\n Expected:\n", expected9, "\n Found:\n", existing9));
                }
                HashMap map10 = new HashMap(2);
                map10.put("name", new V1.c_2.a_2("name", "TEXT", true, 1, null, 1));
                HashSet foreignKeys10 = UnpauseRentContinuation.putColumnAndCreateSet(map10, "json_map", new V1.c_2.a_2("json_map", "TEXT", true, 0, null, 1), 0);
                HashSet indices10 = new HashSet(0);
                V1.c_2 expected10 = new V1.c_2("customer_storage", map10, foreignKeys10, indices10);
                V1.c_2 existing10 = V1.c_2.a(db, "customer_storage");
                if (!expected10.equals(existing10)) {
                    return new v_2.b_2(false, TextConcat.concat("customer_storage(de.rendavia.mticket.peer.storage.StorageEntity).\n Expected:\n", expected10, "\n Found:\n", existing10));
                }
                HashMap map11 = new HashMap(13);
                map11.put("id", new V1.c_2.a_2("id", "TEXT", true, 1, null, 1));
                map11.put("from", new V1.c_2.a_2("from", "INTEGER", false, 0, null, 1));
                map11.put("to", new V1.c_2.a_2("to", "INTEGER", false, 0, null, 1));
                map11.put("type", new V1.c_2.a_2("type", "TEXT", true, 0, null, 1));
                map11.put("interval", new V1.c_2.a_2("interval", "TEXT", true, 0, null, 1));
                map11.put("title", new V1.c_2.a_2("title", "TEXT", false, 0, null, 1));
                map11.put("content", new V1.c_2.a_2("content", "TEXT", true, 0, null, 1));
                map11.put("actions", new V1.c_2.a_2("actions", "TEXT", false, 0, null, 1));
                map11.put("historyLastShownTimestamp", new V1.c_2.a_2("historyLastShownTimestamp", "INTEGER", false, 0, null, 1));
                map11.put("historyLastShownSessionId", new V1.c_2.a_2("historyLastShownSessionId", "TEXT", false, 0, null, 1));
                map11.put("historyLastCancelTimestamp", new V1.c_2.a_2("historyLastCancelTimestamp", "INTEGER", false, 0, null, 1));
                map11.put("historyLastCancelSessionId", new V1.c_2.a_2("historyLastCancelSessionId", "TEXT", false, 0, null, 1));
                HashSet foreignKeys11 = UnpauseRentContinuation.putColumnAndCreateSet(map11, "historyNeverShowAgain", new V1.c_2.a_2("historyNeverShowAgain", "INTEGER", true, 0, null, 1), 0);
                HashSet indices11 = new HashSet(0);
                V1.c_2 expected11 = new V1.c_2("messages", map11, foreignKeys11, indices11);
                V1.c_2 existing11 = V1.c_2.a(db, "messages");
                if (!expected11.equals(existing11)) {
                    return new v_2.b_2(false, TextConcat.concat("messages(de.rendavia.mticket.messages.MessageEntity).\n Expected:\n", expected11, "\n Found:\n", existing11));
                }
                HashMap map12 = new HashMap(3);
                map12.put("id", new V1.c_2.a_2("id", "INTEGER", true, 1, null, 1));
                map12.put("data", new V1.c_2.a_2("data", "TEXT", true, 0, null, 1));
                HashSet foreignKeys12 = UnpauseRentContinuation.putColumnAndCreateSet(map12, "icon", new V1.c_2.a_2("icon", "INTEGER", true, 0, null, 1), 0);
                HashSet indices12 = new HashSet(0);
                V1.c_2 expected12 = new V1.c_2("ticket_user", map12, foreignKeys12, indices12);
                V1.c_2 existing12 = V1.c_2.a(db, "ticket_user");
                if (!expected12.equals(existing12)) {
                    return new v_2.b_2(false, TextConcat.concat("ticket_user(de.rendavia.mticket.model.ticketuser.TicketUserEntity).\n Expected:\n", expected12, "\n Found:\n", existing12));
                }
                HashMap map13 = new HashMap(2);
                map13.put("id", new V1.c_2.a_2("id", "INTEGER", true, 1, null, 1));
                HashSet foreignKeys13 = UnpauseRentContinuation.putColumnAndCreateSet(map13, "timestamp", new V1.c_2.a_2("timestamp", "INTEGER", true, 0, null, 1), 0);
                HashSet indices13 = new HashSet(0);
                V1.c_2 expected13 = new V1.c_2("holidays", map13, foreignKeys13, indices13);
                V1.c_2 existing13 = V1.c_2.a(db, "holidays");
                if (!expected13.equals(existing13)) {
                    return new v_2.b_2(false, TextConcat.concat("holidays(de.rendavia.mticket.model.manifest.HolidayEntity).\n Expected:\n", expected13, "\n Found:\n", existing13));
                }
                HashMap map14 = new HashMap(8);
                map14.put("id", new V1.c_2.a_2("id", "INTEGER", true, 1, null, 1));
                map14.put("name", new V1.c_2.a_2("name", "TEXT", true, 0, null, 1));
                map14.put("product_identifier", new V1.c_2.a_2("product_identifier", "TEXT", true, 0, null, 1));
                map14.put("product_ref", new V1.c_2.a_2("product_ref", "TEXT", false, 0, null, 1));
                map14.put("product_path", new V1.c_2.a_2("product_path", "TEXT", false, 0, null, 1));
                map14.put("favorite_field_summary", new V1.c_2.a_2("favorite_field_summary", "TEXT", false, 0, null, 1));
                map14.put("next_action_type", new V1.c_2.a_2("next_action_type", "TEXT", false, 0, null, 1));
                HashSet foreignKeys14 = UnpauseRentContinuation.putColumnAndCreateSet(map14, "next_action", new V1.c_2.a_2("next_action", "TEXT", false, 0, null, 1), 0);
                HashSet indices14 = new HashSet(0);
                V1.c_2 expected14 = new V1.c_2("favorite", map14, foreignKeys14, indices14);
                V1.c_2 existing14 = V1.c_2.a(db, "favorite");
                if (!expected14.equals(existing14)) {
                    return new v_2.b_2(false, TextConcat.concat("favorite(de.rendavia.mticket.buyticket.favorite.BaseFavoriteEntity).\n Expected:\n", expected14, "\n Found:\n", existing14));
                }
                HashMap map15 = new HashMap(9);
                map15.put("id", new V1.c_2.a_2("id", "INTEGER", true, 1, null, 1));
                map15.put("name", new V1.c_2.a_2("name", "TEXT", true, 0, null, 1));
                map15.put("product_identifier", new V1.c_2.a_2("product_identifier", "TEXT", true, 0, null, 1));
                map15.put("description", new V1.c_2.a_2("description", "TEXT", false, 0, null, 1));
                map15.put("parameter", new V1.c_2.a_2("parameter", "TEXT", true, 0, null, 1));
                map15.put("parameter_hash", new V1.c_2.a_2("parameter_hash", "TEXT", true, 0, null, 1));
                map15.put("weight", new V1.c_2.a_2("weight", "TEXT", true, 0, null, 1));
                map15.put("next_action_type", new V1.c_2.a_2("next_action_type", "TEXT", true, 0, null, 1));
                HashSet foreignKeys15 = UnpauseRentContinuation.putColumnAndCreateSet(map15, "next_action", new V1.c_2.a_2("next_action", "TEXT", true, 0, null, 1), 0);
                HashSet indices15 = new HashSet(0);
                V1.c_2 expected15 = new V1.c_2("top_seller", map15, foreignKeys15, indices15);
                V1.c_2 existing15 = V1.c_2.a(db, "top_seller");
                if (!expected15.equals(existing15)) {
                    return new v_2.b_2(false, TextConcat.concat("top_seller(de.rendavia.mticket.model.product.BaseTopSellerEntity).\n Expected:\n", expected15, "\n Found:\n", existing15));
                }
                HashMap map16 = new HashMap(23);
                map16.put("product_identifier", new V1.c_2.a_2("product_identifier", "TEXT", true, 1, null, 1));
                map16.put("ticketName", new V1.c_2.a_2("ticketName", "TEXT", true, 0, null, 1));
                map16.put("ticketMatchingName", new V1.c_2.a_2("ticketMatchingName", "TEXT", true, 0, null, 1));
                map16.put("ticketDescription", new V1.c_2.a_2("ticketDescription", "TEXT", true, 0, null, 1));
                map16.put("ticketDescriptionHtml", new V1.c_2.a_2("ticketDescriptionHtml", "TEXT", false, 0, null, 1));
                map16.put("saleDateFrom", new V1.c_2.a_2("saleDateFrom", "INTEGER", false, 0, null, 1));
                map16.put("saleDateTo", new V1.c_2.a_2("saleDateTo", "INTEGER", false, 0, null, 1));
                map16.put("anonymous", new V1.c_2.a_2("anonymous", "INTEGER", true, 0, null, 1));
                map16.put("unsaleable", new V1.c_2.a_2("unsaleable", "INTEGER", true, 0, null, 1));
                map16.put("instantValidityHint", new V1.c_2.a_2("instantValidityHint", "TEXT", false, 0, null, 1));
                map16.put("divergentPriceHint", new V1.c_2.a_2("divergentPriceHint", "TEXT", false, 0, null, 1));
                map16.put("purchasableViaTimetable", new V1.c_2.a_2("purchasableViaTimetable", "INTEGER", true, 0, null, 1));
                map16.put("externalId", new V1.c_2.a_2("externalId", "TEXT", false, 0, null, 1));
                // Within product, storableAsFavorite defaults to "0" while the two ticketSecurity
                // columns default to "false". Each must match its own CREATE clause for the check
                // to pass.
                map16.put("storableAsFavorite", new V1.c_2.a_2("storableAsFavorite", "INTEGER", true, 0, "0", 1));
                map16.put("processChangeRelation", new V1.c_2.a_2("processChangeRelation", "TEXT", false, 0, null, 1));
                map16.put("needsAuthentication", new V1.c_2.a_2("needsAuthentication", "INTEGER", true, 0, null, 1));
                map16.put("semesterType", new V1.c_2.a_2("semesterType", "INTEGER", true, 0, null, 1));
                map16.put("startingPrice", new V1.c_2.a_2("startingPrice", "TEXT", false, 0, null, 1));
                map16.put("currency", new V1.c_2.a_2("currency", "TEXT", true, 0, null, 1));
                map16.put("blocks", new V1.c_2.a_2("blocks", "TEXT", true, 0, null, 1));
                map16.put("nextAction", new V1.c_2.a_2("nextAction", "TEXT", true, 0, null, 1));
                map16.put("ticketSecurityEnabled", new V1.c_2.a_2("ticketSecurityEnabled", "INTEGER", true, 0, "false", 1));
                HashSet foreignKeys16 = UnpauseRentContinuation.putColumnAndCreateSet(map16, "ticketSecurityFallback", new V1.c_2.a_2("ticketSecurityFallback", "INTEGER", true, 0, "false", 1), 0);
                HashSet indices16 = new HashSet(0);
                V1.c_2 expected16 = new V1.c_2("product", map16, foreignKeys16, indices16);
                V1.c_2 existing16 = V1.c_2.a(db, "product");
                if (!expected16.equals(existing16)) {
                    return new v_2.b_2(false, TextConcat.concat("product(de.rendavia.mticket.model.product.BaseProductEntity).\n Expected:\n", expected16, "\n Found:\n", existing16));
                }
                HashMap map17 = new HashMap(7);
                map17.put("id", new V1.c_2.a_2("id", "INTEGER", true, 1, null, 1));
                map17.put("name", new V1.c_2.a_2("name", "TEXT", true, 0, null, 1));
                map17.put("description", new V1.c_2.a_2("description", "TEXT", false, 0, null, 1));
                map17.put("valid_from", new V1.c_2.a_2("valid_from", "INTEGER", false, 0, null, 1));
                map17.put("valid_to", new V1.c_2.a_2("valid_to", "INTEGER", false, 0, null, 1));
                map17.put("validity_text", new V1.c_2.a_2("validity_text", "TEXT", false, 0, null, 1));
                HashSet foreignKeys17 = UnpauseRentContinuation.putColumnAndCreateSet(map17, "tickets", new V1.c_2.a_2("tickets", "TEXT", true, 0, null, 1), 0);
                HashSet indices17 = new HashSet(0);
                V1.c_2 expected17 = new V1.c_2("trip", map17, foreignKeys17, indices17);
                V1.c_2 existing17 = V1.c_2.a(db, "trip");
                if (!expected17.equals(existing17)) {
                    return new v_2.b_2(false, TextConcat.concat("trip(de.rendavia.mticket.peer.trip.TripEntity).\n Expected:\n", expected17, "\n Found:\n", existing17));
                }
                HashMap map18 = new HashMap(26);
                map18.put("meta_id", new V1.c_2.a_2("meta_id", "TEXT", true, 1, null, 1));
                map18.put("purchase_id", new V1.c_2.a_2("purchase_id", "TEXT", true, 0, null, 1));
                map18.put("title", new V1.c_2.a_2("title", "TEXT", true, 0, null, 1));
                map18.put("description", new V1.c_2.a_2("description", "TEXT", false, 0, null, 1));
                map18.put("anonymous", new V1.c_2.a_2("anonymous", "INTEGER", true, 0, null, 1));
                map18.put("customer_code", new V1.c_2.a_2("customer_code", "TEXT", true, 0, null, 1));
                map18.put("validity_begin", new V1.c_2.a_2("validity_begin", "INTEGER", true, 0, null, 1));
                map18.put("validity_end", new V1.c_2.a_2("validity_end", "INTEGER", true, 0, null, 1));
                map18.put("display_validity_end", new V1.c_2.a_2("display_validity_end", "INTEGER", true, 0, null, 1));
                map18.put("display_ticket_template_end", new V1.c_2.a_2("display_ticket_template_end", "INTEGER", true, 0, null, 1));
                map18.put("valid_date_time", new V1.c_2.a_2("valid_date_time", "TEXT", false, 0, null, 1));
                map18.put("purchase_timestamp", new V1.c_2.a_2("purchase_timestamp", "INTEGER", true, 0, null, 1));
                map18.put("distribution_method", new V1.c_2.a_2("distribution_method", "TEXT", true, 0, null, 1));
                map18.put("next_actions", new V1.c_2.a_2("next_actions", "TEXT", true, 0, null, 1));
                map18.put("price", new V1.c_2.a_2("price", "TEXT", false, 0, null, 1));
                map18.put("vat", new V1.c_2.a_2("vat", "TEXT", false, 0, null, 1));
                map18.put("currency", new V1.c_2.a_2("currency", "TEXT", false, 0, null, 1));
                map18.put("device_identifier", new V1.c_2.a_2("device_identifier", "TEXT", false, 0, null, 1));
                map18.put("activation", new V1.c_2.a_2("activation", "TEXT", true, 0, null, 1));
                map18.put("return_trip_validity_begin", new V1.c_2.a_2("return_trip_validity_begin", "INTEGER", false, 0, null, 1));
                map18.put("return_trip_validity_end", new V1.c_2.a_2("return_trip_validity_end", "INTEGER", false, 0, null, 1));
                map18.put("has_template", new V1.c_2.a_2("has_template", "INTEGER", true, 0, null, 1));
                map18.put("loading", new V1.c_2.a_2("loading", "INTEGER", true, 0, null, 1));
                map18.put("download_error", new V1.c_2.a_2("download_error", "INTEGER", true, 0, null, 1));
                // Unlike product, ticket_meta declares its security columns with DEFAULT 0, so the
                // expected default here is "0".
                map18.put("ticket_security_enabled", new V1.c_2.a_2("ticket_security_enabled", "INTEGER", true, 0, "0", 1));
                HashSet foreignKeys18 = UnpauseRentContinuation.putColumnAndCreateSet(map18, "ticket_security_fallback", new V1.c_2.a_2("ticket_security_fallback", "INTEGER", true, 0, "0", 1), 0);
                HashSet indices18 = new HashSet(0);
                V1.c_2 expected18 = new V1.c_2("ticket_meta", map18, foreignKeys18, indices18);
                V1.c_2 existing18 = V1.c_2.a(db, "ticket_meta");
                if (!expected18.equals(existing18)) {
                    return new v_2.b_2(false, TextConcat.concat("ticket_meta(de.rendavia.mticket.peer.ticket.TicketMetaEntity).\n Expected:\n", expected18, "\n Found:\n", existing18));
                }
                HashMap map19 = new HashMap(8);
                map19.put("ticket_id", new V1.c_2.a_2("ticket_id", "TEXT", true, 1, null, 1));
                map19.put("purchase_id", new V1.c_2.a_2("purchase_id", "TEXT", true, 0, null, 1));
                map19.put("meta", new V1.c_2.a_2("meta", "TEXT", true, 0, null, 1));
                map19.put("meta_signature", new V1.c_2.a_2("meta_signature", "TEXT", false, 0, null, 1));
                map19.put("template", new V1.c_2.a_2("template", "TEXT", false, 0, null, 1));
                map19.put("template_signature", new V1.c_2.a_2("template_signature", "TEXT", false, 0, null, 1));
                map19.put("certificate", new V1.c_2.a_2("certificate", "TEXT", false, 0, null, 1));
                HashSet foreignKeys19 = UnpauseRentContinuation.putColumnAndCreateSet(map19, "aztec_content", new V1.c_2.a_2("aztec_content", "TEXT", false, 0, null, 1), 0);
                HashSet indices19 = new HashSet(0);
                V1.c_2 expected19 = new V1.c_2("ticket", map19, foreignKeys19, indices19);
                V1.c_2 existing19 = V1.c_2.a(db, "ticket");
                // The comparison is inverted for the last table. A match is the only way this
                // method reports success, carrying a null message.
                if (expected19.equals(existing19)) {
                    return new v_2.b_2(true, null);
                }
                return new v_2.b_2(false, TextConcat.concat("ticket(de.rendavia.mticket.model.ticket.BaseTicketEntity).\n Expected:\n", expected19, "\n Found:\n", existing19));
            }
        }, "7224496413dd0715d999d8f04566aad3", "e1e0baf8b4775dc36f80c3b18df9402c");
        // The helper is built from the configuration's context and its b value, wrapping the
        // delegate above. It is then created through the factory held in the configuration.
        Context context = configuration.a;
        Y1.c_2.b_2.a_2 builder = new Y1.c_2.b_2.a_2(context);
        builder.d(configuration.b);
        builder.c(openHelper);
        return configuration.c.a(builder.b());
    }

    @Override
    public final List h(LinkedHashMap map) {
        // The migrations form an unbroken chain from 1 to 15, each starting where the previous one
        // ends. A gap, such as a missing 9 to 10 step, would break the path for databases at or
        // below the gap.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new CreditRebuildMigration(1, 2));
        arrayList.add(new CreateResourceSemesterMessagesMigration(2, 3));
        arrayList.add(new CreateTicketUserMigration(3, 4));
        arrayList.add(new CreateLogCustomerHolidaysMigration(4, 5));
        arrayList.add(new CreateFavoriteTopSellerMigration(5, 6));
        arrayList.add(new LocationTopSellerRebuildMigration(6, 7));
        arrayList.add(new CreateProductTicketMigration(7, 8));
        arrayList.add(new StorableAsFavoriteMigration(8, 9));
        arrayList.add(new TicketMetaRebuildMigration(9, 10));
        arrayList.add(new TconnectServerRebuildMigration(10, 11));
        arrayList.add(new ResourceLogMessageRebuildMigration(11, 12));
        arrayList.add(new SecurityColumnsMigration(12, 13));
        arrayList.add(new TconnectPersonalDataMigration(13, 14));
        arrayList.add(new TconnectPkceMigration(14, 15));
        return arrayList;
    }

    @Override
    public final Set<Class<Object>> n() {
        return new HashSet();
    }

    @Override
    protected final Map<Class<?>, List<Class<?>>> o() {
        HashMap map = new HashMap();
        map.put(LocationDao.class, Collections.emptyList());
        map.put(InvocationDao.class, Collections.emptyList());
        map.put(CreditDao.class, Collections.emptyList());
        map.put(ProductPresetDao.class, Collections.emptyList());
        map.put(HtaccessDao.class, Collections.emptyList());
        map.put(ResourceDao.class, Collections.emptyList());
        map.put(TConnectServerDao.class, Collections.emptyList());
        map.put(SemesterDao.class, Collections.emptyList());
        map.put(LogMessageDao.class, Collections.emptyList());
        map.put(MessageDao.class, Collections.emptyList());
        map.put(TicketUserDao.class, Collections.emptyList());
        map.put(HolidayDao.class, Collections.emptyList());
        map.put(StorageDao.class, Collections.emptyList());
        map.put(FavoriteDao.class, Collections.emptyList());
        map.put(TopSellerDao.class, Collections.emptyList());
        map.put(BaseProductDao.class, Collections.emptyList());
        map.put(TripDao.class, Collections.emptyList());
        map.put(TicketMetaDao2.class, Collections.emptyList());
        map.put(TicketMetaDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public final CreditDao getTicketSecurityDao() {
        CreditRepository creditRepository;
        if (this.creditDao != null) {
            return this.creditDao;
        }
        synchronized (this) {
            if (this.creditDao == null) {
                this.creditDao = new CreditRepository(this);
            }
            creditRepository = this.creditDao;
        }
        return creditRepository;
    }
}
