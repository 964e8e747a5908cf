/*
 * Implements the Room database over nineteen SQLite tables. It creates, drops, validates and
 * empties the schema at version 15, and it hands out nineteen DAO objects that are each built
 * lazily. Room calls createOpenHelper to get a helper around a delegate. The delegate builds every
 * table on a fresh file, runs the fourteen version steps from getAutoMigrations on an older one,
 * and compares each table with the expected shape in onValidateSchema before the database is used.
 * Each DAO getter creates its object on first call, using double-checked locking over a volatile
 * field, and passes this database to the constructor. clearAllTables and the invalidation tracker
 * work from the same list of nineteen table names.
 */
package de.rendavia.mticket.database;



import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import de.rendavia.mticket.buyticket.credit.CreditInfoDao;
import de.rendavia.mticket.buyticket.credit.CreditInfoDao_Impl;
import app.favorite.FavoriteDao;
import app.favorite.FavoriteDao_Impl;
import app.invocation.db.InvocationDao;
import app.invocation.db.InvocationDaoImpl;
import app.location.db.LocationDao;
import app.location.db.LocationDaoImpl;
import de.rendavia.mticket.peer.LogMessageDao;
import de.rendavia.mticket.peer.LogMessageDao_Impl;
import app.dao.HolidayDao;
import app.dao.HolidayDaoImpl;
import app.dao.HtaccessDao;
import app.dao.HtaccessDaoImpl;
import de.rendavia.mticket.peer.product.ProductPresetDao;
import de.rendavia.mticket.peer.product.ProductPresetDaoImpl;
import app.product.cache.TopSellerDao;
import app.product.cache.TopSellerDaoImpl;
import mticket.database.resource.ResourceDao;
import mticket.database.resource.ResourceDaoImpl;
import de.rendavia.mticket.buyticket.semester.SemesterDao;
import de.rendavia.mticket.buyticket.semester.SemesterDao_Impl;
import app.db.TConnectServerDao;
import app.db.TConnectServerDaoImpl;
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

/**
 * Room's database builder instantiates this subclass and then initialises it with its
 * configuration. That start-up step is what calls createOpenHelper and createInvalidationTracker
 * and collects the steps from getAutoMigrations. Every member is final, so nothing here is
 * overridden further.
 */
public final class MobileShopRoomDatabase_Impl extends MobileShopRoomDatabase {
    /**
     * Each of these nineteen fields caches one DAO. All of them start null, and the matching
     * getter fills each one at most once. volatile lets the unlocked first check in a getter see
     * an object that another thread has fully built. The fields hold concrete classes, while the
     * getters return them through interfaces.
     */
    private volatile TopSellerDaoImpl topSellerDao;
    private volatile ProductDaoImpl productDao;
    private volatile TripDaoImpl tripDao;
    private volatile TicketMetaDaoImpl ticketMetaDao;
    /**
     * Backs getTicketDao, whose declared return type is TicketMetaDao. ticketMetaDao above backs
     * getTicketMetaDao, which returns TicketMetaDao2, so the two fields never hold the same
     * object.
     */
    private volatile TicketDao_Impl ticketDao;
    private volatile LocationDaoImpl locationDao;
    private volatile InvocationDaoImpl invocationDao;
    private volatile CreditInfoDao_Impl creditDao;
    private volatile ProductPresetDaoImpl productPresetDao;
    private volatile HtaccessDaoImpl htaccessDao;
    private volatile ResourceDaoImpl resourceDao;
    private volatile TConnectServerDaoImpl tConnectServerDao;
    private volatile SemesterDao_Impl semesterDao;
    private volatile LogMessageDao_Impl logMessageDao;
    private volatile MessageDaoImpl messageDao;
    private volatile TicketUserDaoImpl ticketUserDao;
    private volatile HolidayDaoImpl holidayDao;
    /**
     * This is the only cached object whose type does not follow the DAO naming pattern. It is a
     * CustomerStorage, which getCustomerStorageDao returns as a StorageDao.
     */
    private volatile CustomerStorage customerStorage;
    private volatile FavoriteDao_Impl favoriteDao;

    /**
     * Returns the single FavoriteDao_Impl for this database and builds it on first use with this
     * database as the constructor argument. The comments in this getter explain the locking
     * pattern that every DAO getter here repeats.
     */
    @Override
    public final FavoriteDao getFavoriteDao() {
        FavoriteDao_Impl favoriteDao_Impl;
        // This is the fast path: once the field is set, the getter skips the lock. Because the
        // field is volatile, a thread that reads it non-null also sees the state written by the
        // constructor.
        if (this.favoriteDao != null) {
            return this.favoriteDao;
        }
        // The lock is the database object itself, which every DAO getter here shares. So two
        // threads creating two different DAOs for the first time wait for each other, while later
        // calls never reach this block.
        synchronized (this) {
            // The second check runs inside the lock. Suppose threads A and B both saw null above.
            // A builds the DAO, and B, entering after A leaves, finds the field set and skips
            // construction, so both get the same instance.
            if (this.favoriteDao == null) {
                this.favoriteDao = new FavoriteDao_Impl(this);
            }
            // The field is copied into a local while the lock is still held. The returned value is
            // therefore the one seen under the monitor, with no further volatile read after
            // release.
            favoriteDao_Impl = this.favoriteDao;
        }
        return favoriteDao_Impl;
    }

    /**
     * Builds HolidayDaoImpl lazily and returns it as HolidayDao. The constructor runs at most once
     * per database object, and only on the first call that reaches the locked block while the
     * field is still null.
     */
    @Override
    public final HolidayDao getHolidayDao() {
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

    /**
     * Returns HtaccessDaoImpl as HtaccessDao. Nothing here catches an exception from the
     * constructor. If construction throws, the field stays null, the exception reaches the caller,
     * and the next call tries again.
     */
    @Override
    public final HtaccessDao getHtaccessDao() {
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

    /**
     * Builds InvocationDaoImpl as InvocationDao on first call. The local variable is assigned only
     * on the locked path; once the field is set, the fast path returns the field directly.
     */
    @Override
    public final InvocationDao getInvocationDao() {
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

    /**
     * Returns LocationDaoImpl as LocationDao. The cache lives in an instance field, not a static
     * one, so a second database object gets its own set of DAOs rather than sharing these.
     */
    @Override
    public final LocationDao getLocationDao() {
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

    /**
     * Builds LogMessageDao_Impl on first demand and returns it as LogMessageDao. Concurrent first
     * callers block on this object only for the length of one constructor call.
     */
    @Override
    public final LogMessageDao getLogMessageDao() {
        LogMessageDao_Impl logMessageDaoImpl;
        if (this.logMessageDao != null) {
            return this.logMessageDao;
        }
        synchronized (this) {
            if (this.logMessageDao == null) {
                this.logMessageDao = new LogMessageDao_Impl(this);
            }
            logMessageDaoImpl = this.logMessageDao;
        }
        return logMessageDaoImpl;
    }

    /**
     * getMessagesDao caches messageDao, a MessageDaoImpl exposed as MessageDao. No code in this
     * class resets any DAO field to null, clearAllTables included. The same instance therefore
     * serves every later call for as long as the database object lives.
     */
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

    /**
     * Returns ProductDaoImpl through BaseProductDao, the same interface that
     * getRequiredTypeConverters lists. Callers can only see the interface's methods, not the
     * concrete class.
     */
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

    /**
     * getCyviLinDao caches and returns productPresetDao, a ProductPresetDaoImpl typed as
     * ProductPresetDao. It uses the same double-checked creation as the other getters.
     */
    @Override
    public final ProductPresetDao getCyviLinDao() {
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

    /**
     * The first call allocates ResourceDaoImpl with this database as its argument. The check
     * repeated under the lock ensures that only one instance exists even when several threads call
     * at the same time.
     */
    @Override
    public final ResourceDao getResourceDao() {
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

    /**
     * Returns SemesterDao_Impl as SemesterDao, creating it once under the shared database monitor.
     * Every later call just returns the cached volatile field.
     */
    @Override
    public final SemesterDao getSemesterDao() {
        SemesterDao_Impl semesterDaoImpl;
        if (this.semesterDao != null) {
            return this.semesterDao;
        }
        synchronized (this) {
            if (this.semesterDao == null) {
                this.semesterDao = new SemesterDao_Impl(this);
            }
            semesterDaoImpl = this.semesterDao;
        }
        return semesterDaoImpl;
    }

    /**
     * The cached object here is a CustomerStorage, constructed with this database just like the
     * DAO classes and returned as StorageDao. It follows the same null check, lock and recheck
     * sequence.
     */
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

    /**
     * Builds TConnectServerDaoImpl lazily and returns it as TConnectServerDao. Only the first
     * successful construction is kept; a thread that loses the race returns the winner's object.
     */
    @Override
    public final TConnectServerDao getTConnectServerDao() {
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

    /**
     * Returns the TicketDao_Impl held in ticketDao, typed as TicketMetaDao. getTicketMetaDao below
     * returns a different object of a different class, TicketMetaDaoImpl, typed as TicketMetaDao2.
     */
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

    /**
     * Caches TicketMetaDaoImpl in ticketMetaDao and returns it as TicketMetaDao2. This object is
     * independent of the one cached by getTicketDao.
     */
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

    /**
     * Builds TicketUserDaoImpl once and returns it as TicketUserDao. Like every getter here, it
     * can run before or after the database file is opened, because construction only receives this
     * database object.
     */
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

    /**
     * Returns TopSellerDaoImpl as TopSellerDao, creating it under the database monitor the first
     * time the field is found null.
     */
    @Override
    public final TopSellerDao getTopSellerDao() {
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

    /**
     * Returns TripDaoImpl as TripDao, using the same double-checked lazy creation with this
     * database passed in.
     */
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

    /**
     * Empties every table of the schema in one transaction, then checkpoints the write-ahead log and
     * compacts the file when no transaction is open.
     */
    @Override
    public final void clearAllTables() {
        // Room's check throws when this is called on the main thread, unless main-thread queries
        // were allowed when the database was built. So callers must clear the tables from a
        // background thread.
        assertNotMainThread();
        // Getting the writable database opens the file if it is not open yet. Opening goes through
        // the delegate's onOpen and schema validation.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // The transaction is begun through the database object rather than through db. This
            // pairs it with the endTransaction call in the finally block.
            beginTransaction();
            // These are the same nineteen names, in the same order, as in the invalidation
            // tracker, and each one is also dropped in dropAllTables. A new table has to appear in
            // all three places to be emptied, observed and dropped.
            for (String table : new String[]{"location", "invocation", "credit", "htaccess", "product_presets", "resource", "tconnect_server", "semester", "log_message", "customer_storage", "messages", "ticket_user", "holidays", "favorite", "top_seller", "product", "trip", "ticket_meta", "ticket"}) {
                // DELETE without WHERE removes every row but leaves the table and its definition
                // in place. For the AUTOINCREMENT tables, SQLite does not reset the sequence. For
                // example, if credit held ids 1 to 5, the next row inserted after clearing gets id
                // 6.
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            // If any DELETE throws, setTransactionSuccessful is never reached, so ending the
            // transaction rolls back every delete and leaves no table half cleared. The checkpoint
            // and VACUUM below still run before the exception reaches the caller.
            endTransaction();
            // The checkpoint copies the write-ahead log into the main file. It answers with a
            // cursor, which is closed at once without reading its rows.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. When the caller already holds an outer
            // transaction, this step is skipped: the rows are gone, but the file is not compacted.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Tells the tracker which tables to watch. The two empty maps mean no shadow tables and no
     * views. The array lists the same nineteen names as clearAllTables, and a table missing from
     * it would not notify observers when Room writes to it.
     */
    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), new String[]{"location", "invocation", "credit", "htaccess", "product_presets", "resource", "tconnect_server", "semester", "log_message", "customer_storage", "messages", "ticket_user", "holidays", "favorite", "top_seller", "product", "trip", "ticket_meta", "ticket"});
    }

    /**
     * Room calls this once while initialising the database object. The helper's delegate is bound
     * to schema version 15, and the framework drives it to create, upgrade or check the file the
     * first time the file is opened.
     */
    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Open helper delegate for schema version 15
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
            // Runs on a file with no schema yet. It issues the nineteen CREATE TABLE statements in
            // batches of four through MigrationStatements.execAll, then creates and fills
            // room_master_table. IF NOT EXISTS leaves an existing table untouched instead of
            // failing.
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                MigrationStatements.execAll(db,
                        "CREATE TABLE IF NOT EXISTS `location` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `region` TEXT, `complete_name` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                        "CREATE TABLE IF NOT EXISTS `invocation` (`time` INTEGER NOT NULL, `kind` INTEGER NOT NULL, `method` TEXT NOT NULL, `args` TEXT NOT NULL, `result` TEXT NOT NULL, `exception` TEXT, PRIMARY KEY(`time`))",
                        "CREATE TABLE IF NOT EXISTS `credit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `product_identifier` TEXT, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `credit_text` TEXT NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `htaccess` (`protocol` TEXT NOT NULL, `port` INTEGER NOT NULL, `host` TEXT NOT NULL, `realm` TEXT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, PRIMARY KEY(`port`, `protocol`, `host`))");
                MigrationStatements.execAll(db,
                        "CREATE TABLE IF NOT EXISTS `product_presets` (`identifier` TEXT NOT NULL, `cart_product` TEXT NOT NULL, PRIMARY KEY(`identifier`))",
                        "CREATE TABLE IF NOT EXISTS `resource` (`identifier` TEXT NOT NULL, `hash` TEXT NOT NULL, `mime_type` TEXT NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `resource_hash` TEXT NOT NULL, PRIMARY KEY(`identifier`))",
                        "CREATE TABLE IF NOT EXISTS `tconnect_server` (`id` TEXT NOT NULL, `label` TEXT NOT NULL, `authUri` TEXT NOT NULL, `doneUri` TEXT NOT NULL, `registrationDoneUri` TEXT, `requestCodeParam` TEXT, `requestErrorParam` TEXT, `requestErrorDescriptionParam` TEXT, `logoIdentifier` TEXT, `personalDataUri` TEXT, `personalDataDoneUri` TEXT, `personalDataCancelUri` TEXT, `hasPKCE` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`id`))",
                        "CREATE TABLE IF NOT EXISTS `semester` (`semester_id` INTEGER NOT NULL, `semester_type` INTEGER NOT NULL, `name` TEXT NOT NULL, `begin` INTEGER NOT NULL, `end` INTEGER NOT NULL, PRIMARY KEY(`semester_id`))");
                // The backticks around every name let columns such as from and to, which are SQL
                // keywords, be declared in messages.
                MigrationStatements.execAll(db,
                        "CREATE TABLE IF NOT EXISTS `log_message` (`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_code` TEXT NOT NULL, `message` TEXT NOT NULL, `date` TEXT NOT NULL, `params` TEXT NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `customer_storage` (`name` TEXT NOT NULL, `json_map` TEXT NOT NULL, PRIMARY KEY(`name`))",
                        "CREATE TABLE IF NOT EXISTS `messages` (`id` TEXT NOT NULL, `from` INTEGER, `to` INTEGER, `type` TEXT NOT NULL, `interval` TEXT NOT NULL, `title` TEXT, `content` TEXT NOT NULL, `actions` TEXT, `historyLastShownTimestamp` INTEGER, `historyLastShownSessionId` TEXT, `historyLastCancelTimestamp` INTEGER, `historyLastCancelSessionId` TEXT, `historyNeverShowAgain` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                        "CREATE TABLE IF NOT EXISTS `ticket_user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL, `icon` INTEGER NOT NULL)");
                // In the product statement, storableAsFavorite defaults to 0 and the two
                // ticketSecurity columns default to false. These texts match the default strings
                // in the product expectation inside onValidateSchema.
                MigrationStatements.execAll(db,
                        "CREATE TABLE IF NOT EXISTS `holidays` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `product_identifier` TEXT NOT NULL, `product_ref` TEXT, `product_path` TEXT, `favorite_field_summary` TEXT, `next_action_type` TEXT, `next_action` TEXT)",
                        "CREATE TABLE IF NOT EXISTS `top_seller` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `product_identifier` TEXT NOT NULL, `description` TEXT, `parameter` TEXT NOT NULL, `parameter_hash` TEXT NOT NULL, `weight` TEXT NOT NULL, `next_action_type` TEXT NOT NULL, `next_action` TEXT NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `product` (`product_identifier` TEXT NOT NULL, `ticketName` TEXT NOT NULL, `ticketMatchingName` TEXT NOT NULL, `ticketDescription` TEXT NOT NULL, `ticketDescriptionHtml` TEXT, `saleDateFrom` INTEGER, `saleDateTo` INTEGER, `anonymous` INTEGER NOT NULL, `unsaleable` INTEGER NOT NULL, `instantValidityHint` TEXT, `divergentPriceHint` TEXT, `purchasableViaTimetable` INTEGER NOT NULL, `externalId` TEXT, `storableAsFavorite` INTEGER NOT NULL DEFAULT 0, `processChangeRelation` TEXT, `needsAuthentication` INTEGER NOT NULL, `semesterType` INTEGER NOT NULL, `startingPrice` TEXT, `currency` TEXT NOT NULL, `blocks` TEXT NOT NULL, `nextAction` TEXT NOT NULL, `ticketSecurityEnabled` INTEGER NOT NULL DEFAULT false, `ticketSecurityFallback` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`product_identifier`))");
                // ticket_meta writes its two ticket_security defaults as 0, whereas product writes
                // false for its similar columns. The validation code below expects exactly these
                // texts for each table.
                MigrationStatements.execAll(db,
                        "CREATE TABLE IF NOT EXISTS `trip` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `valid_from` INTEGER, `valid_to` INTEGER, `validity_text` TEXT, `tickets` TEXT NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `ticket_meta` (`meta_id` TEXT NOT NULL, `purchase_id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `anonymous` INTEGER NOT NULL, `customer_code` TEXT NOT NULL, `validity_begin` INTEGER NOT NULL, `validity_end` INTEGER NOT NULL, `display_validity_end` INTEGER NOT NULL, `display_ticket_template_end` INTEGER NOT NULL, `valid_date_time` TEXT, `purchase_timestamp` INTEGER NOT NULL, `distribution_method` TEXT NOT NULL, `next_actions` TEXT NOT NULL, `price` TEXT, `vat` TEXT, `currency` TEXT, `device_identifier` TEXT, `activation` TEXT NOT NULL, `return_trip_validity_begin` INTEGER, `return_trip_validity_end` INTEGER, `has_template` INTEGER NOT NULL, `loading` INTEGER NOT NULL, `download_error` INTEGER NOT NULL, `ticket_security_enabled` INTEGER NOT NULL DEFAULT 0, `ticket_security_fallback` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`meta_id`))",
                        "CREATE TABLE IF NOT EXISTS `ticket` (`ticket_id` TEXT NOT NULL, `purchase_id` TEXT NOT NULL, `meta` TEXT NOT NULL, `meta_signature` TEXT, `template` TEXT, `template_signature` TEXT, `certificate` TEXT, `aztec_content` TEXT, PRIMARY KEY(`ticket_id`))",
                        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row under this id even if the statement runs
                // again. The stored string is also the first hash passed to RoomOpenHelper below,
                // which Room compares with this row whenever it opens the file.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7224496413dd0715d999d8f04566aad3')");
            }

            // Room uses this when it rebuilds the schema destructively. Each of the nineteen
            // tables is removed with DROP TABLE IF EXISTS, so a table that was never created is
            // skipped without error. room_master_table is not dropped here.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                MigrationStatements.execAll(db, "DROP TABLE IF EXISTS `location`", "DROP TABLE IF EXISTS `invocation`",
                        "DROP TABLE IF EXISTS `credit`", "DROP TABLE IF EXISTS `htaccess`");
                MigrationStatements.execAll(db, "DROP TABLE IF EXISTS `product_presets`", "DROP TABLE IF EXISTS `resource`",
                        "DROP TABLE IF EXISTS `tconnect_server`", "DROP TABLE IF EXISTS `semester`");
                MigrationStatements.execAll(db, "DROP TABLE IF EXISTS `log_message`", "DROP TABLE IF EXISTS `customer_storage`",
                        "DROP TABLE IF EXISTS `messages`", "DROP TABLE IF EXISTS `ticket_user`");
                MigrationStatements.execAll(db, "DROP TABLE IF EXISTS `holidays`", "DROP TABLE IF EXISTS `favorite`",
                        "DROP TABLE IF EXISTS `top_seller`", "DROP TABLE IF EXISTS `product`");
                // The last three drops run one at a time instead of through execAll. Order does
                // not matter, because no CREATE statement here declares a foreign key between
                // tables.
                db.execSQL("DROP TABLE IF EXISTS `trip`");
                db.execSQL("DROP TABLE IF EXISTS `ticket_meta`");
                db.execSQL("DROP TABLE IF EXISTS `ticket`");
                ArrayList callbacks = (ArrayList) MobileShopRoomDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    Iterator it = callbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).getClass();
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                ArrayList callbacks = (ArrayList) MobileShopRoomDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    Iterator it = callbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).getClass();
                    }
                }
            }

            // The opened database is stored in mDatabase before internalInitInvalidationTracker(db)
            // and before the callbacks run. Anything they call that reads that field therefore sees
            // this database.
            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                MobileShopRoomDatabase_Impl mobileShopRoomDatabase_Impl = MobileShopRoomDatabase_Impl.this;
                mobileShopRoomDatabase_Impl.mDatabase = db;
                mobileShopRoomDatabase_Impl.internalInitInvalidationTracker(db);
                ArrayList callbacks = (ArrayList) mobileShopRoomDatabase_Impl.mCallbacks;
                if (callbacks != null) {
                    Iterator it = callbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(db);
                    }
                }
            }

            // Before any migration step runs, this removes Room's FTS sync triggers from db.
            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Builds the expected TableInfo for each table in turn and compares it with what
            // TableInfo.read finds in the live file. It returns at the first mismatch, so later
            // tables go unchecked. The failure message carries the table name, an entity class
            // string and both descriptions, which shows exactly which column or default differs
            // after a migration.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected location table: 8 columns, with id as the only primary key column. In
                // each Column, the boolean is the NOT NULL flag and the next integer is the
                // column's position in the primary key, 0 meaning it is not in the key. Only
                // region is nullable, and lat and lon are REAL.
                HashMap locationColumns = new HashMap(8);
                locationColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                locationColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                locationColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                locationColumns.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, 1));
                locationColumns.put("complete_name", new TableInfo.Column("complete_name", "TEXT", true, 0, null, 1));
                locationColumns.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
                locationColumns.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, 1));
                // Every table's final column is passed to
                // MigrationStatements.putColumnAndCreateSet together with the column map. The set
                // it returns is then used as that table's expected foreign keys.
                HashSet locationForeignKeys = MigrationStatements.putColumnAndCreateSet(locationColumns, "time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1), 0);
                // Every table here expects an empty index set, which matches the CREATE
                // statements, none of which builds an index.
                HashSet locationIndices = new HashSet(0);
                TableInfo locationExpected = new TableInfo("location", locationColumns, locationForeignKeys, locationIndices);
                TableInfo locationExisting = TableInfo.read(db, "location");
                // If an upgraded file's location table had no lon column, the TableInfo read from
                // the file would show 7 columns. equals would then fail, and the result would
                // report both shapes instead of opening the file.
                if (!locationExpected.equals(locationExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "location(de.rendavia.mticket.model.location.BaseLocationEntity).\n Expected:\n" + locationExpected + "\n Found:\n" + locationExisting);
                }
                // Expected invocation table: 6 columns, keyed on the INTEGER time column, with
                // exception as the only nullable one. Since time is the primary key, the table
                // cannot hold two rows with the same time value.
                HashMap invocationColumns = new HashMap(6);
                invocationColumns.put("time", new TableInfo.Column("time", "INTEGER", true, 1, null, 1));
                invocationColumns.put("kind", new TableInfo.Column("kind", "INTEGER", true, 0, null, 1));
                invocationColumns.put("method", new TableInfo.Column("method", "TEXT", true, 0, null, 1));
                invocationColumns.put("args", new TableInfo.Column("args", "TEXT", true, 0, null, 1));
                invocationColumns.put("result", new TableInfo.Column("result", "TEXT", true, 0, null, 1));
                HashSet invocationForeignKeys = MigrationStatements.putColumnAndCreateSet(invocationColumns, "exception", new TableInfo.Column("exception", "TEXT", false, 0, null, 1), 0);
                HashSet invocationIndices = new HashSet(0);
                TableInfo invocationExpected = new TableInfo("invocation", invocationColumns, invocationForeignKeys, invocationIndices);
                TableInfo invocationExisting = TableInfo.read(db, "invocation");
                if (!invocationExpected.equals(invocationExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "invocation(de.rendavia.mticket.peer.invocation.InvocationEventEntity).\n Expected:\n" + invocationExpected + "\n Found:\n" + invocationExisting);
                }
                // Expected credit table: 5 columns. id is INTEGER at key position 1, and the
                // AUTOINCREMENT from the CREATE statement is not part of this description.
                // product_identifier is the only nullable column.
                HashMap creditColumns = new HashMap(5);
                creditColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                creditColumns.put("product_identifier", new TableInfo.Column("product_identifier", "TEXT", false, 0, null, 1));
                creditColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                creditColumns.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                HashSet creditForeignKeys = MigrationStatements.putColumnAndCreateSet(creditColumns, "credit_text", new TableInfo.Column("credit_text", "TEXT", true, 0, null, 1), 0);
                HashSet creditIndices = new HashSet(0);
                TableInfo creditExpected = new TableInfo("credit", creditColumns, creditForeignKeys, creditIndices);
                TableInfo creditExisting = TableInfo.read(db, "credit");
                if (!creditExpected.equals(creditExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "credit(de.rendavia.mticket.model.credit.CreditInfoEntity).\n Expected:\n" + creditExpected + "\n Found:\n" + creditExisting);
                }
                // htaccess has a composite key. The CREATE statement declares PRIMARY KEY(`port`,
                // `protocol`, `host`), so port is expected at position 1, protocol at 2 and host
                // at 3. Listing the columns in a different order in this map does not change those
                // positions. All 6 columns are NOT NULL.
                HashMap htaccessColumns = new HashMap(6);
                htaccessColumns.put("protocol", new TableInfo.Column("protocol", "TEXT", true, 2, null, 1));
                htaccessColumns.put("port", new TableInfo.Column("port", "INTEGER", true, 1, null, 1));
                htaccessColumns.put("host", new TableInfo.Column("host", "TEXT", true, 3, null, 1));
                htaccessColumns.put("realm", new TableInfo.Column("realm", "TEXT", true, 0, null, 1));
                htaccessColumns.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, 1));
                HashSet htaccessForeignKeys = MigrationStatements.putColumnAndCreateSet(htaccessColumns, "password", new TableInfo.Column("password", "TEXT", true, 0, null, 1), 0);
                HashSet htaccessIndices = new HashSet(0);
                TableInfo htaccessExpected = new TableInfo("htaccess", htaccessColumns, htaccessForeignKeys, htaccessIndices);
                TableInfo htaccessExisting = TableInfo.read(db, "htaccess");
                if (!htaccessExpected.equals(htaccessExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "htaccess(de.rendavia.mticket.model.manifest.SimpleHtaccessEntity).\n Expected:\n" + htaccessExpected + "\n Found:\n" + htaccessExisting);
                }
                // Expected product_presets table: 2 NOT NULL TEXT columns, identifier as the key
                // and cart_product, with no defaults.
                HashMap productPresetsColumns = new HashMap(2);
                productPresetsColumns.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1, null, 1));
                HashSet productPresetsForeignKeys = MigrationStatements.putColumnAndCreateSet(productPresetsColumns, "cart_product", new TableInfo.Column("cart_product", "TEXT", true, 0, null, 1), 0);
                HashSet productPresetsIndices = new HashSet(0);
                TableInfo productPresetsExpected = new TableInfo("product_presets", productPresetsColumns, productPresetsForeignKeys, productPresetsIndices);
                TableInfo productPresetsExisting = TableInfo.read(db, "product_presets");
                if (!productPresetsExpected.equals(productPresetsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "product_presets(de.rendavia.mticket.peer.product.ProductPresetEntity).\n Expected:\n" + productPresetsExpected + "\n Found:\n" + productPresetsExisting);
                }
                // Expected resource table: 6 columns, all NOT NULL, keyed by identifier. size is
                // the only INTEGER column, and the other five are TEXT.
                HashMap resourceColumns = new HashMap(6);
                resourceColumns.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1, null, 1));
                resourceColumns.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
                resourceColumns.put("mime_type", new TableInfo.Column("mime_type", "TEXT", true, 0, null, 1));
                resourceColumns.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                resourceColumns.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                HashSet resourceForeignKeys = MigrationStatements.putColumnAndCreateSet(resourceColumns, "resource_hash", new TableInfo.Column("resource_hash", "TEXT", true, 0, null, 1), 0);
                HashSet resourceIndices = new HashSet(0);
                TableInfo resourceExpected = new TableInfo("resource", resourceColumns, resourceForeignKeys, resourceIndices);
                TableInfo resourceExisting = TableInfo.read(db, "resource");
                if (!resourceExpected.equals(resourceExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "resource(de.rendavia.mticket.peer.resource.ResourceEntity).\n Expected:\n" + resourceExpected + "\n Found:\n" + resourceExisting);
                }
                // Expected tconnect_server table: 13 columns keyed by the TEXT id. id, label,
                // authUri, doneUri and hasPKCE are NOT NULL, and the other eight, from
                // registrationDoneUri to personalDataCancelUri, are nullable.
                HashMap tconnectServerColumns = new HashMap(13);
                tconnectServerColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                tconnectServerColumns.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
                tconnectServerColumns.put("authUri", new TableInfo.Column("authUri", "TEXT", true, 0, null, 1));
                tconnectServerColumns.put("doneUri", new TableInfo.Column("doneUri", "TEXT", true, 0, null, 1));
                tconnectServerColumns.put("registrationDoneUri", new TableInfo.Column("registrationDoneUri", "TEXT", false, 0, null, 1));
                tconnectServerColumns.put("requestCodeParam", new TableInfo.Column("requestCodeParam", "TEXT", false, 0, null, 1));
                tconnectServerColumns.put("requestErrorParam", new TableInfo.Column("requestErrorParam", "TEXT", false, 0, null, 1));
                tconnectServerColumns.put("requestErrorDescriptionParam", new TableInfo.Column("requestErrorDescriptionParam", "TEXT", false, 0, null, 1));
                tconnectServerColumns.put("logoIdentifier", new TableInfo.Column("logoIdentifier", "TEXT", false, 0, null, 1));
                tconnectServerColumns.put("personalDataUri", new TableInfo.Column("personalDataUri", "TEXT", false, 0, null, 1));
                tconnectServerColumns.put("personalDataDoneUri", new TableInfo.Column("personalDataDoneUri", "TEXT", false, 0, null, 1));
                tconnectServerColumns.put("personalDataCancelUri", new TableInfo.Column("personalDataCancelUri", "TEXT", false, 0, null, 1));
                // hasPKCE is the only column in this table with an expected default. The expected
                // text is false, the same text as the DEFAULT clause in its CREATE statement.
                HashSet tconnectServerForeignKeys = MigrationStatements.putColumnAndCreateSet(tconnectServerColumns, "hasPKCE", new TableInfo.Column("hasPKCE", "INTEGER", true, 0, "false", 1), 0);
                HashSet tconnectServerIndices = new HashSet(0);
                TableInfo tconnectServerExpected = new TableInfo("tconnect_server", tconnectServerColumns, tconnectServerForeignKeys, tconnectServerIndices);
                TableInfo tconnectServerExisting = TableInfo.read(db, "tconnect_server");
                if (!tconnectServerExpected.equals(tconnectServerExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "tconnect_server(de.rendavia.mticket.model.tconnect.TConnectServerEntity).\n Expected:\n" + tconnectServerExpected + "\n Found:\n" + tconnectServerExisting);
                }
                // Expected semester table: 5 NOT NULL columns keyed by semester_id. begin and end
                // are INTEGER, and name is the only TEXT column.
                HashMap semesterColumns = new HashMap(5);
                semesterColumns.put("semester_id", new TableInfo.Column("semester_id", "INTEGER", true, 1, null, 1));
                semesterColumns.put("semester_type", new TableInfo.Column("semester_type", "INTEGER", true, 0, null, 1));
                semesterColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                semesterColumns.put("begin", new TableInfo.Column("begin", "INTEGER", true, 0, null, 1));
                HashSet semesterForeignKeys = MigrationStatements.putColumnAndCreateSet(semesterColumns, "end", new TableInfo.Column("end", "INTEGER", true, 0, null, 1), 0);
                HashSet semesterIndices = new HashSet(0);
                TableInfo semesterExpected = new TableInfo("semester", semesterColumns, semesterForeignKeys, semesterIndices);
                TableInfo semesterExisting = TableInfo.read(db, "semester");
                if (!semesterExpected.equals(semesterExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "semester(de.rendavia.mticket.model.semester.SemesterEntity).\n Expected:\n" + semesterExpected + "\n Found:\n" + semesterExisting);
                }
                // Expected log_message table: 5 NOT NULL columns. message_id is the INTEGER key,
                // and the CREATE statement declares it AUTOINCREMENT. date and params are stored
                // as TEXT.
                HashMap logMessageColumns = new HashMap(5);
                logMessageColumns.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 1, null, 1));
                logMessageColumns.put("message_code", new TableInfo.Column("message_code", "TEXT", true, 0, null, 1));
                logMessageColumns.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
                logMessageColumns.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                HashSet logMessageForeignKeys = MigrationStatements.putColumnAndCreateSet(logMessageColumns, "params", new TableInfo.Column("params", "TEXT", true, 0, null, 1), 0);
                HashSet logMessageIndices = new HashSet(0);
                TableInfo logMessageExpected = new TableInfo("log_message", logMessageColumns, logMessageForeignKeys, logMessageIndices);
                TableInfo logMessageExisting = TableInfo.read(db, "log_message");
                if (!logMessageExpected.equals(logMessageExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "log_message(de.rendavia.mticket.model.log.LogMessageEntity).\n Expected:\n" + logMessageExpected + "\n Found:\n" + logMessageExisting);
                }
                // Expected customer_storage table: 2 NOT NULL TEXT columns, name as the key and
                // json_map holding the value.
                HashMap customerStorageColumns = new HashMap(2);
                customerStorageColumns.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
                HashSet customerStorageForeignKeys = MigrationStatements.putColumnAndCreateSet(customerStorageColumns, "json_map", new TableInfo.Column("json_map", "TEXT", true, 0, null, 1), 0);
                HashSet customerStorageIndices = new HashSet(0);
                TableInfo customerStorageExpected = new TableInfo("customer_storage", customerStorageColumns, customerStorageForeignKeys, customerStorageIndices);
                TableInfo customerStorageExisting = TableInfo.read(db, "customer_storage");
                if (!customerStorageExpected.equals(customerStorageExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "customer_storage(de.rendavia.mticket.peer.storage.StorageEntity).\n Expected:\n" + customerStorageExpected + "\n Found:\n" + customerStorageExisting);
                }
                // Expected messages table: 13 columns keyed by the TEXT id. Only id, type,
                // interval, content and historyNeverShowAgain are NOT NULL. from, to, title,
                // actions and the four history timestamp and session columns are nullable.
                HashMap messagesColumns = new HashMap(13);
                messagesColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                messagesColumns.put("from", new TableInfo.Column("from", "INTEGER", false, 0, null, 1));
                messagesColumns.put("to", new TableInfo.Column("to", "INTEGER", false, 0, null, 1));
                messagesColumns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                messagesColumns.put("interval", new TableInfo.Column("interval", "TEXT", true, 0, null, 1));
                messagesColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                messagesColumns.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                messagesColumns.put("actions", new TableInfo.Column("actions", "TEXT", false, 0, null, 1));
                messagesColumns.put("historyLastShownTimestamp", new TableInfo.Column("historyLastShownTimestamp", "INTEGER", false, 0, null, 1));
                messagesColumns.put("historyLastShownSessionId", new TableInfo.Column("historyLastShownSessionId", "TEXT", false, 0, null, 1));
                messagesColumns.put("historyLastCancelTimestamp", new TableInfo.Column("historyLastCancelTimestamp", "INTEGER", false, 0, null, 1));
                messagesColumns.put("historyLastCancelSessionId", new TableInfo.Column("historyLastCancelSessionId", "TEXT", false, 0, null, 1));
                HashSet messagesForeignKeys = MigrationStatements.putColumnAndCreateSet(messagesColumns, "historyNeverShowAgain", new TableInfo.Column("historyNeverShowAgain", "INTEGER", true, 0, null, 1), 0);
                HashSet messagesIndices = new HashSet(0);
                TableInfo messagesExpected = new TableInfo("messages", messagesColumns, messagesForeignKeys, messagesIndices);
                TableInfo messagesExisting = TableInfo.read(db, "messages");
                if (!messagesExpected.equals(messagesExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "messages(de.rendavia.mticket.messages.MessageEntity).\n Expected:\n" + messagesExpected + "\n Found:\n" + messagesExisting);
                }
                // Expected ticket_user table: 3 NOT NULL columns. id is the INTEGER key
                // (AUTOINCREMENT in the CREATE statement), data is TEXT and icon is INTEGER.
                HashMap ticketUserColumns = new HashMap(3);
                ticketUserColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                ticketUserColumns.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
                HashSet ticketUserForeignKeys = MigrationStatements.putColumnAndCreateSet(ticketUserColumns, "icon", new TableInfo.Column("icon", "INTEGER", true, 0, null, 1), 0);
                HashSet ticketUserIndices = new HashSet(0);
                TableInfo ticketUserExpected = new TableInfo("ticket_user", ticketUserColumns, ticketUserForeignKeys, ticketUserIndices);
                TableInfo ticketUserExisting = TableInfo.read(db, "ticket_user");
                if (!ticketUserExpected.equals(ticketUserExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "ticket_user(de.rendavia.mticket.model.ticketuser.TicketUserEntity).\n Expected:\n" + ticketUserExpected + "\n Found:\n" + ticketUserExisting);
                }
                // Expected holidays table: 2 NOT NULL INTEGER columns, the id key and timestamp.
                HashMap holidaysColumns = new HashMap(2);
                holidaysColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet holidaysForeignKeys = MigrationStatements.putColumnAndCreateSet(holidaysColumns, "timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1), 0);
                HashSet holidaysIndices = new HashSet(0);
                TableInfo holidaysExpected = new TableInfo("holidays", holidaysColumns, holidaysForeignKeys, holidaysIndices);
                TableInfo holidaysExisting = TableInfo.read(db, "holidays");
                if (!holidaysExpected.equals(holidaysExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "holidays(de.rendavia.mticket.model.manifest.HolidayEntity).\n Expected:\n" + holidaysExpected + "\n Found:\n" + holidaysExisting);
                }
                // Expected favorite table: 8 columns keyed by id. Only name and product_identifier
                // are NOT NULL, and product_ref, product_path, favorite_field_summary,
                // next_action_type and next_action may be null.
                HashMap favoriteColumns = new HashMap(8);
                favoriteColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                favoriteColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                favoriteColumns.put("product_identifier", new TableInfo.Column("product_identifier", "TEXT", true, 0, null, 1));
                favoriteColumns.put("product_ref", new TableInfo.Column("product_ref", "TEXT", false, 0, null, 1));
                favoriteColumns.put("product_path", new TableInfo.Column("product_path", "TEXT", false, 0, null, 1));
                favoriteColumns.put("favorite_field_summary", new TableInfo.Column("favorite_field_summary", "TEXT", false, 0, null, 1));
                favoriteColumns.put("next_action_type", new TableInfo.Column("next_action_type", "TEXT", false, 0, null, 1));
                HashSet favoriteForeignKeys = MigrationStatements.putColumnAndCreateSet(favoriteColumns, "next_action", new TableInfo.Column("next_action", "TEXT", false, 0, null, 1), 0);
                HashSet favoriteIndices = new HashSet(0);
                TableInfo favoriteExpected = new TableInfo("favorite", favoriteColumns, favoriteForeignKeys, favoriteIndices);
                TableInfo favoriteExisting = TableInfo.read(db, "favorite");
                if (!favoriteExpected.equals(favoriteExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "favorite(de.rendavia.mticket.buyticket.favorite.BaseFavoriteEntity).\n Expected:\n" + favoriteExpected + "\n Found:\n" + favoriteExisting);
                }
                // Expected top_seller table: 9 columns keyed by id. Every column except
                // description is NOT NULL, including next_action_type and next_action, which the
                // favorite table allows to be null.
                HashMap topSellerColumns = new HashMap(9);
                topSellerColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                topSellerColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                topSellerColumns.put("product_identifier", new TableInfo.Column("product_identifier", "TEXT", true, 0, null, 1));
                topSellerColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                topSellerColumns.put("parameter", new TableInfo.Column("parameter", "TEXT", true, 0, null, 1));
                topSellerColumns.put("parameter_hash", new TableInfo.Column("parameter_hash", "TEXT", true, 0, null, 1));
                topSellerColumns.put("weight", new TableInfo.Column("weight", "TEXT", true, 0, null, 1));
                topSellerColumns.put("next_action_type", new TableInfo.Column("next_action_type", "TEXT", true, 0, null, 1));
                HashSet topSellerForeignKeys = MigrationStatements.putColumnAndCreateSet(topSellerColumns, "next_action", new TableInfo.Column("next_action", "TEXT", true, 0, null, 1), 0);
                HashSet topSellerIndices = new HashSet(0);
                TableInfo topSellerExpected = new TableInfo("top_seller", topSellerColumns, topSellerForeignKeys, topSellerIndices);
                TableInfo topSellerExisting = TableInfo.read(db, "top_seller");
                if (!topSellerExpected.equals(topSellerExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "top_seller(de.rendavia.mticket.model.product.BaseTopSellerEntity).\n Expected:\n" + topSellerExpected + "\n Found:\n" + topSellerExisting);
                }
                // Expected product table: 23 columns keyed by product_identifier, the largest map
                // but one here. Eight columns are nullable: ticketDescriptionHtml, saleDateFrom,
                // saleDateTo, instantValidityHint, divergentPriceHint, externalId,
                // processChangeRelation and startingPrice.
                HashMap productColumns = new HashMap(23);
                productColumns.put("product_identifier", new TableInfo.Column("product_identifier", "TEXT", true, 1, null, 1));
                productColumns.put("ticketName", new TableInfo.Column("ticketName", "TEXT", true, 0, null, 1));
                productColumns.put("ticketMatchingName", new TableInfo.Column("ticketMatchingName", "TEXT", true, 0, null, 1));
                productColumns.put("ticketDescription", new TableInfo.Column("ticketDescription", "TEXT", true, 0, null, 1));
                productColumns.put("ticketDescriptionHtml", new TableInfo.Column("ticketDescriptionHtml", "TEXT", false, 0, null, 1));
                productColumns.put("saleDateFrom", new TableInfo.Column("saleDateFrom", "INTEGER", false, 0, null, 1));
                productColumns.put("saleDateTo", new TableInfo.Column("saleDateTo", "INTEGER", false, 0, null, 1));
                productColumns.put("anonymous", new TableInfo.Column("anonymous", "INTEGER", true, 0, null, 1));
                productColumns.put("unsaleable", new TableInfo.Column("unsaleable", "INTEGER", true, 0, null, 1));
                productColumns.put("instantValidityHint", new TableInfo.Column("instantValidityHint", "TEXT", false, 0, null, 1));
                productColumns.put("divergentPriceHint", new TableInfo.Column("divergentPriceHint", "TEXT", false, 0, null, 1));
                productColumns.put("purchasableViaTimetable", new TableInfo.Column("purchasableViaTimetable", "INTEGER", true, 0, null, 1));
                productColumns.put("externalId", new TableInfo.Column("externalId", "TEXT", false, 0, null, 1));
                // This column's expected default is the text 0, while the two ticketSecurity
                // columns below expect false. Each text is copied from its own DEFAULT clause in
                // the CREATE statement.
                productColumns.put("storableAsFavorite", new TableInfo.Column("storableAsFavorite", "INTEGER", true, 0, "0", 1));
                productColumns.put("processChangeRelation", new TableInfo.Column("processChangeRelation", "TEXT", false, 0, null, 1));
                productColumns.put("needsAuthentication", new TableInfo.Column("needsAuthentication", "INTEGER", true, 0, null, 1));
                productColumns.put("semesterType", new TableInfo.Column("semesterType", "INTEGER", true, 0, null, 1));
                productColumns.put("startingPrice", new TableInfo.Column("startingPrice", "TEXT", false, 0, null, 1));
                productColumns.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, 1));
                productColumns.put("blocks", new TableInfo.Column("blocks", "TEXT", true, 0, null, 1));
                productColumns.put("nextAction", new TableInfo.Column("nextAction", "TEXT", true, 0, null, 1));
                productColumns.put("ticketSecurityEnabled", new TableInfo.Column("ticketSecurityEnabled", "INTEGER", true, 0, "false", 1));
                HashSet productForeignKeys = MigrationStatements.putColumnAndCreateSet(productColumns, "ticketSecurityFallback", new TableInfo.Column("ticketSecurityFallback", "INTEGER", true, 0, "false", 1), 0);
                HashSet productIndices = new HashSet(0);
                TableInfo productExpected = new TableInfo("product", productColumns, productForeignKeys, productIndices);
                TableInfo productExisting = TableInfo.read(db, "product");
                if (!productExpected.equals(productExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "product(de.rendavia.mticket.model.product.BaseProductEntity).\n Expected:\n" + productExpected + "\n Found:\n" + productExisting);
                }
                // Expected trip table: 7 columns keyed by id. name and tickets are NOT NULL, and
                // description, valid_from, valid_to and validity_text are nullable.
                HashMap tripColumns = new HashMap(7);
                tripColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                tripColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                tripColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                tripColumns.put("valid_from", new TableInfo.Column("valid_from", "INTEGER", false, 0, null, 1));
                tripColumns.put("valid_to", new TableInfo.Column("valid_to", "INTEGER", false, 0, null, 1));
                tripColumns.put("validity_text", new TableInfo.Column("validity_text", "TEXT", false, 0, null, 1));
                HashSet tripForeignKeys = MigrationStatements.putColumnAndCreateSet(tripColumns, "tickets", new TableInfo.Column("tickets", "TEXT", true, 0, null, 1), 0);
                HashSet tripIndices = new HashSet(0);
                TableInfo tripExpected = new TableInfo("trip", tripColumns, tripForeignKeys, tripIndices);
                TableInfo tripExisting = TableInfo.read(db, "trip");
                if (!tripExpected.equals(tripExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "trip(de.rendavia.mticket.peer.trip.TripEntity).\n Expected:\n" + tripExpected + "\n Found:\n" + tripExisting);
                }
                // Expected ticket_meta table: 26 columns keyed by the TEXT meta_id, the widest
                // table here. Nine columns are nullable: description, valid_date_time, price, vat,
                // currency, device_identifier and both return_trip validity columns.
                HashMap ticketMetaColumns = new HashMap(26);
                ticketMetaColumns.put("meta_id", new TableInfo.Column("meta_id", "TEXT", true, 1, null, 1));
                ticketMetaColumns.put("purchase_id", new TableInfo.Column("purchase_id", "TEXT", true, 0, null, 1));
                ticketMetaColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                ticketMetaColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                ticketMetaColumns.put("anonymous", new TableInfo.Column("anonymous", "INTEGER", true, 0, null, 1));
                ticketMetaColumns.put("customer_code", new TableInfo.Column("customer_code", "TEXT", true, 0, null, 1));
                ticketMetaColumns.put("validity_begin", new TableInfo.Column("validity_begin", "INTEGER", true, 0, null, 1));
                ticketMetaColumns.put("validity_end", new TableInfo.Column("validity_end", "INTEGER", true, 0, null, 1));
                ticketMetaColumns.put("display_validity_end", new TableInfo.Column("display_validity_end", "INTEGER", true, 0, null, 1));
                ticketMetaColumns.put("display_ticket_template_end", new TableInfo.Column("display_ticket_template_end", "INTEGER", true, 0, null, 1));
                ticketMetaColumns.put("valid_date_time", new TableInfo.Column("valid_date_time", "TEXT", false, 0, null, 1));
                ticketMetaColumns.put("purchase_timestamp", new TableInfo.Column("purchase_timestamp", "INTEGER", true, 0, null, 1));
                ticketMetaColumns.put("distribution_method", new TableInfo.Column("distribution_method", "TEXT", true, 0, null, 1));
                ticketMetaColumns.put("next_actions", new TableInfo.Column("next_actions", "TEXT", true, 0, null, 1));
                ticketMetaColumns.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                ticketMetaColumns.put("vat", new TableInfo.Column("vat", "TEXT", false, 0, null, 1));
                ticketMetaColumns.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, 1));
                ticketMetaColumns.put("device_identifier", new TableInfo.Column("device_identifier", "TEXT", false, 0, null, 1));
                ticketMetaColumns.put("activation", new TableInfo.Column("activation", "TEXT", true, 0, null, 1));
                ticketMetaColumns.put("return_trip_validity_begin", new TableInfo.Column("return_trip_validity_begin", "INTEGER", false, 0, null, 1));
                ticketMetaColumns.put("return_trip_validity_end", new TableInfo.Column("return_trip_validity_end", "INTEGER", false, 0, null, 1));
                ticketMetaColumns.put("has_template", new TableInfo.Column("has_template", "INTEGER", true, 0, null, 1));
                ticketMetaColumns.put("loading", new TableInfo.Column("loading", "INTEGER", true, 0, null, 1));
                ticketMetaColumns.put("download_error", new TableInfo.Column("download_error", "INTEGER", true, 0, null, 1));
                // Both ticket_security columns expect the default text 0. In the product table,
                // the similar columns expect false.
                ticketMetaColumns.put("ticket_security_enabled", new TableInfo.Column("ticket_security_enabled", "INTEGER", true, 0, "0", 1));
                HashSet ticketMetaForeignKeys = MigrationStatements.putColumnAndCreateSet(ticketMetaColumns, "ticket_security_fallback", new TableInfo.Column("ticket_security_fallback", "INTEGER", true, 0, "0", 1), 0);
                HashSet ticketMetaIndices = new HashSet(0);
                TableInfo ticketMetaExpected = new TableInfo("ticket_meta", ticketMetaColumns, ticketMetaForeignKeys, ticketMetaIndices);
                TableInfo ticketMetaExisting = TableInfo.read(db, "ticket_meta");
                if (!ticketMetaExpected.equals(ticketMetaExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "ticket_meta(de.rendavia.mticket.peer.ticket.TicketMetaEntity).\n Expected:\n" + ticketMetaExpected + "\n Found:\n" + ticketMetaExisting);
                }
                // Expected ticket table: 8 columns keyed by ticket_id. purchase_id and meta are
                // NOT NULL, and the signature, template, certificate and aztec_content columns are
                // nullable.
                HashMap ticketColumns = new HashMap(8);
                ticketColumns.put("ticket_id", new TableInfo.Column("ticket_id", "TEXT", true, 1, null, 1));
                ticketColumns.put("purchase_id", new TableInfo.Column("purchase_id", "TEXT", true, 0, null, 1));
                ticketColumns.put("meta", new TableInfo.Column("meta", "TEXT", true, 0, null, 1));
                ticketColumns.put("meta_signature", new TableInfo.Column("meta_signature", "TEXT", false, 0, null, 1));
                ticketColumns.put("template", new TableInfo.Column("template", "TEXT", false, 0, null, 1));
                ticketColumns.put("template_signature", new TableInfo.Column("template_signature", "TEXT", false, 0, null, 1));
                ticketColumns.put("certificate", new TableInfo.Column("certificate", "TEXT", false, 0, null, 1));
                HashSet ticketForeignKeys = MigrationStatements.putColumnAndCreateSet(ticketColumns, "aztec_content", new TableInfo.Column("aztec_content", "TEXT", false, 0, null, 1), 0);
                HashSet ticketIndices = new HashSet(0);
                TableInfo ticketExpected = new TableInfo("ticket", ticketColumns, ticketForeignKeys, ticketIndices);
                TableInfo ticketExisting = TableInfo.read(db, "ticket");
                // This is the only branch that returns success. It is reached only when the
                // eighteen earlier tables have matched and ticket matches too, and it returns a
                // valid result with no message.
                if (ticketExpected.equals(ticketExisting)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "ticket(de.rendavia.mticket.model.ticket.BaseTicketEntity).\n Expected:\n" + ticketExpected + "\n Found:\n" + ticketExisting);
            }
        }, "7224496413dd0715d999d8f04566aad3", "e1e0baf8b4775dc36f80c3b18df9402c");
        // The helper is built from the configuration's context and its name, wrapping the
        // delegate above. It is then created through the factory held in the configuration.
        Context context = configuration.context;
        SupportSQLiteOpenHelper.Configuration.Builder builder = new SupportSQLiteOpenHelper.Configuration.Builder(context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    /**
     * Returns a new list of 14 steps, each going from one version to the next, 1→2 through 14→15.
     * Together they bring a file at any version from 1 up to the version 15 set on the delegate.
     * For example, a version 12 file runs the 12→13, 13→14 and 14→15 steps in that order.
     */
    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        ArrayList<Migration> migrations = new ArrayList<>();
        migrations.add(new CreditRebuildMigration(1, 2));
        migrations.add(new CreateResourceSemesterMessagesMigration(2, 3));
        migrations.add(new CreateTicketUserMigration(3, 4));
        migrations.add(new CreateLogCustomerHolidaysMigration(4, 5));
        migrations.add(new CreateFavoriteTopSellerMigration(5, 6));
        migrations.add(new LocationTopSellerRebuildMigration(6, 7));
        migrations.add(new CreateProductTicketMigration(7, 8));
        migrations.add(new StorableAsFavoriteMigration(8, 9));
        migrations.add(new TicketMetaRebuildMigration(9, 10));
        migrations.add(new TconnectServerRebuildMigration(10, 11));
        migrations.add(new ResourceLogMessageRebuildMigration(11, 12));
        migrations.add(new SecurityColumnsMigration(12, 13));
        migrations.add(new TconnectPersonalDataMigration(13, 14));
        migrations.add(new TconnectPkceMigration(14, 15));
        return migrations;
    }

    /**
     * Returns a fresh empty set. None of the fourteen steps receives a spec object, since their
     * constructors take only the two version numbers.
     */
    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    /**
     * Maps each of the nineteen DAO interfaces to an empty list, which tells Room that none of
     * them needs a type converter class supplied to the builder. Both TicketMetaDao and
     * TicketMetaDao2 appear, because they are separate interfaces.
     */
    @Override
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap typeConverters = new HashMap();
        typeConverters.put(LocationDao.class, Collections.emptyList());
        typeConverters.put(InvocationDao.class, Collections.emptyList());
        typeConverters.put(CreditInfoDao.class, Collections.emptyList());
        typeConverters.put(ProductPresetDao.class, Collections.emptyList());
        typeConverters.put(HtaccessDao.class, Collections.emptyList());
        typeConverters.put(ResourceDao.class, Collections.emptyList());
        typeConverters.put(TConnectServerDao.class, Collections.emptyList());
        typeConverters.put(SemesterDao.class, Collections.emptyList());
        typeConverters.put(LogMessageDao.class, Collections.emptyList());
        typeConverters.put(MessageDao.class, Collections.emptyList());
        typeConverters.put(TicketUserDao.class, Collections.emptyList());
        typeConverters.put(HolidayDao.class, Collections.emptyList());
        typeConverters.put(StorageDao.class, Collections.emptyList());
        typeConverters.put(FavoriteDao.class, Collections.emptyList());
        typeConverters.put(TopSellerDao.class, Collections.emptyList());
        typeConverters.put(BaseProductDao.class, Collections.emptyList());
        typeConverters.put(TripDao.class, Collections.emptyList());
        typeConverters.put(TicketMetaDao2.class, Collections.emptyList());
        typeConverters.put(TicketMetaDao.class, Collections.emptyList());
        return typeConverters;
    }

    /**
     * Uses the same lazy pattern as the getters above. It caches CreditInfoDao_Impl in creditDao,
     * creates it with this database on first call, and returns it as CreditInfoDao.
     */
    @Override
    public final CreditInfoDao getCreditDao() {
        CreditInfoDao_Impl creditRepository;
        if (this.creditDao != null) {
            return this.creditDao;
        }
        synchronized (this) {
            if (this.creditDao == null) {
                this.creditDao = new CreditInfoDao_Impl(this);
            }
            creditRepository = this.creditDao;
        }
        return creditRepository;
    }
}
