package de.rendavia.mticket.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide SQLiteOpenHelper for the legacy mTicket.db file; one instance is shared and close()
 * is a no-op so other users never lose the connection.
 */
public class DatabaseProvider extends SQLiteOpenHelper {

    /**
     * The file name of the database.
     */
    private static final String DATABASE_NAME = "mTicket.db";
    /**
     * This constant has always to be incremented if the structure of your database changes.
     * onUpgrade(...) is called if you increase this constant once WITHOUT DELETING AND
     * REINSTALLING YOUR APP
     */
    private static final int DATABASE_VERSION = 53;

    private static final String TAG = "DatabaseProvider";

    public static final int ID_NONE = -1;
    private static final String TABLE_NAME_BLOCK = "layout_block";
    private static final String TABLE_NAME_FIELD = "layout_field";

    /**
     * Held weakly and taken from the application context so the singleton does not keep an
     * Activity alive; upgrade steps read SharedPrefs through it.
     */
    private static WeakReference<Context> sContext;
    private static DatabaseProvider sInstance;
    /**
     * Set by upgrade and downgrade so callers can learn through hasDatabaseStructureChanged() that
     * the schema was rebuilt or migrated.
     */
    private static boolean sDatabaseChanged = false;

    private DatabaseProvider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Gets the database provider instance
     *
     * @param context
     * @return the db provider
     */
    public synchronized static DatabaseProvider getInstance(Context context) {

        // Only the first caller's context is used; later calls return the existing instance
        // whatever context they pass.
        if (DatabaseProvider.sInstance == null) {
            sContext = new WeakReference<Context>(context.getApplicationContext());
            sInstance = new DatabaseProvider(sContext.get());
        }

        return sInstance;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Checked after the open, once onCreate/onUpgrade have already run for this version.
        db.needUpgrade(DATABASE_VERSION);
        if(!db.isReadOnly()) {
            // enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);

        // A file from a newer schema may hold rows that break this version's foreign keys, so
        // enforcement is switched off before they could fail the open.
        if(db.getVersion() > DATABASE_VERSION) {
            // if the database is newer than we are prepared for, we must
            // assume that foreign key constraints are violated and disable them.
            db.setForeignKeyConstraintsEnabled(false);
        } else {
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // create the different tables
        createTableProduct(db);
        createTableFavorite(db);
        createTableTicket(db);
        createTableTicketMeta(db);
        createTableHtaccessStorage(db);
        createTableLogMessages(db);
        createTableResource(db);
        createTableResourceHash(db);
        createTableInvocation(db);
        createTableTicketUser(db);
        createTableCredit(db);
        createTableTConnectServers(db);
        createTableWidget(db);
        createTableAppWidgetItem(db);
        createTablePersonalTopSeller(db);
        createTableMessage(db);
        createTableMessageHistory(db);
        createTableStorage(db);
        createTableTrip(db);
    }

    /**
     * Synchronized so concurrent callers cannot open the underlying database twice.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Intentionally empty; closing would invalidate the connection other holders of the singleton
     * are still using.
     */
    @Override
    public synchronized void close() {
        // Do nothing.
        // Do not allow anyone to close the database.
        // This DatabaseProvider instance is singelton!
    }

    /**
     * Update database structure if needed.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        try {
            // this flag is used to get a notification if the structure was changed
            DatabaseProvider.sDatabaseChanged = true;

            // onUpgrade is not expected to get a lower target, but a downgrade is routed to the
            // full rebuild just in case.
            if (oldVersion > newVersion) {
                onDowngrade(db, oldVersion, newVersion);
            } else {
                // Cases intentionally fall through: a database at version N runs every step from N
                // up to 52, e.g. version 50 runs the 50, 51 and 52 steps. A new version needs a
                // new case placed right before the break, with break moved after it.
                switch (oldVersion) {
                    // Warning: "case" is also always fall through
                    // i.e. all queries from case X will also be executed in case X-1 or lower
                    case 24:
                        upgradeTableTicketUserAddBackendKey(db);
                    case 25:
                        createTableTConnectServers(db);
                    case 26:
                        createTableWidget(db);
                        createTableAppWidgetItem(db);
                        upgradeTableFavoritesAddProductRefAndPath(db);
                    case 27:
                        upgradeTableTicketMetaColumnMastertype(db);
                    case 28:
                        upgradeTConnectServerErrorParameters(db);
                    case 29:
                        SharedPrefs.removeValue(sContext.get(), MobileShopPrefKey.LAST_MANIFEST_SYNC);
                    case 30:
                        upgradeTableProductAddStartingPrice(db);
                    case 31:
                        upgradeTableLocationAddBackendColumn(db);
                    case 32:
                        upgradeTableTicketMetaPriceVatCurrency(db);
                    case 33:
                        upgradeTableProductAddColumPurchaseOnlyWithBrilaVo(db);
                    case 34:
                        createTablePersonalTopSeller(db);
                    case 35:
                        upgradeTableProductAddDivergentPriceHint(db);
                        createTableMessage(db);
                        createTableMessageHistory(db);
                    case 36:
                        upgradeTableProductAddExternalIdAndProcessChangeRelation(db);
                    case 37:
                        upgradeTableProductAddContingentationRequired(db);
                    case 38:
                        upgradeTableTicketMetaColumnDeviceIdentifier(db);
                    case 39:
                        upgradeTableProductAddMasterType(db);
                    case 40:
                        addProductIdentifier(db);
                        updateProductIdentifierInFavorites(db);
                    case 41:
                        upgradeTableProductAddTicketDescriptionHtml(db);
                    case 42:
                        upgradeTableProductAddNextAction(db);
                    case 43:
                        dropTables(db, Arrays.asList("category",
                                "category_product_relation"));
                    case 44:
                        dropTriggers(db, Arrays.asList("fk_check_category_product_relation",
                                "fk_delete_category",
                                "fk_delete_category_product_relation_by_product_identifier",
                                "fk_delete_category_product_relation_by_product_id",
                                "fk_insert_category_product_relation_category",
                                "fk_insert_category_product_relation_product",
                                "fk_insert_favorite_favorite_product_id"));
                    case 45:
                        updateTableBaseTicketMetaAddNextActions(db);
                    case 46:
                        updateTableFavoriteAddNextAction(db);
                    case 47:
                        updateTableBaseTicketMetaAddActivationAndReturnTripValidity(db);
                    case 48:
                        updateTablePersonalTopSellerAddNextAction(db);
                    case 49:
                        createTableStorage(db);
                    case 50:
                        upgradeTableTConnectServersAddRegistrationDoneUri(db);
                    case 51:
                        createTableTrip(db);
                    case 52:
                        upgradeTableTripAddValidityText(db);
                        break;
                    // Versions older than 24, or not listed, cannot be migrated step by step, so
                    // all data is dropped and the schema is created fresh.
                    default:
                        // Triggers are dropped first so that dropping tables fires no trigger
                        // logic and leaves no dangling trigger.
                        dropAllTriggers(db);
                        dropAllTables(db);
                        onCreate(db);
                }
            }
        } catch(SQLException e) {
            // this catch-ball will catch any SQL errors which happen on upgrade and will
            // then proceed to recreate the database
            dropAllTriggers(db);
            dropAllTables(db);
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // this flag is used to get a notification if the structure was changed
        DatabaseProvider.sDatabaseChanged = true;

        // A downgrade always discards all data; nothing is kept across a version decrease.
        dropAllTriggers(db);
        dropAllTables(db);
        onCreate(db);
    }

    /**
     * Lists user tables from sqlite_master, leaving out the tables that Android and SQLite manage
     * themselves, which must not be dropped.
     */
    private static List<String> getTableNames(SQLiteDatabase db) {
        List<String> tableNames = new ArrayList<>();

        Cursor cursor = db.query(
                "sqlite_master",
                new String[]{"name"},
                "type = ?",
                new String[]{"table"},
                null,
                null,
                null);
        try {
            while (cursor.moveToNext()) {
                int nameIndex = cursor.getColumnIndex("name");
                // getColumnIndex returns -1 when the column is absent; such rows are skipped.
                if (nameIndex > -1) {
                    tableNames.add(cursor.getString(nameIndex));
                }
            }

            // android_metadata holds the locale and sqlite_sequence the AUTOINCREMENT counters;
            // both are owned by the platform or SQLite.
            tableNames.remove("android_metadata");
            tableNames.remove("sqlite_sequence");
        }
        finally {
            cursor.close();
        }

        // reverse the order so that tables are dropped in reverse order of their creation
        Collections.reverse(tableNames);

        return tableNames;
    }

    private static List<String> getTriggerNames(SQLiteDatabase db) {
        List<String> triggerNames = new ArrayList<>();

        Cursor cursor = db.query(
                "sqlite_master",
                new String[]{"name"},
                "type = ?",
                new String[]{"trigger"},
                null,
                null,
                null);
        try {
            while (cursor.moveToNext()) {
                int nameIndex = cursor.getColumnIndex("name");
                if (nameIndex > -1) {
                    triggerNames.add(cursor.getString(nameIndex));
                }
            }
        }
        finally {
            cursor.close();
        }

        return triggerNames;
    }

    /**
     * Reads only the column names of a table; the limit of "0" fetches no rows. tablename goes
     * straight into the query and must be a real table name.
     */
    public static List<String> getTableColumns(SQLiteDatabase db, String tablename) {
        List<String> columns = new ArrayList<>();

        Cursor cursor = db.query(
                tablename,
                null,
                null,
                null,
                null,
                null,
                null,
                "0");  // no rows are needed, only the column names of the result
        try {
            // Read the column names
            String[] colNames = cursor.getColumnNames();
            for (String colName : colNames) {
                columns.add(colName);
            }
        }
        finally {
            cursor.close();
        }
        return columns;
    }

    private static void dropAllTables(SQLiteDatabase db) {

        dropTables(db, getTableNames(db));
    }

    /**
     * Names are concatenated into SQL unquoted, so they must be plain identifiers; IF EXISTS makes
     * a missing table a no-op.
     */
    private static void dropTables(SQLiteDatabase db, List<String> tableNames) {

        for (String tableName : tableNames) {

            String sql = "DROP TABLE IF EXISTS " + tableName;
            db.execSQL(sql);
        }
    }

    private static void dropAllTriggers(SQLiteDatabase db) {
        dropTriggers(db, getTriggerNames(db));
    }

    /**
     * IF EXISTS lets a trigger list include names that were never created.
     */
    private static void dropTriggers(SQLiteDatabase db, List<String> triggerNames) {
        for (String triggerName : triggerNames) {
            String sql = "DROP TRIGGER IF EXISTS " + triggerName;
            db.execSQL(sql);
        }
    }

    /**
     * Creates table product
     *
     * @param db the database instance
     */
    private static void createTableProduct(SQLiteDatabase db) {

    }

    /**
     * Creates table favorite
     *
     * @param db the database instance
     */
    private static void createTableFavorite(SQLiteDatabase db) {

    }

    /**
     * Creates table ticket
     *
     * @param db the database instance
     */
    private static void createTableTicket(SQLiteDatabase db) {

    }

    /**
     * Creates table ticket_meta
     *
     * @param db the database instance
     */
    private static void createTableTicketMeta(SQLiteDatabase db) {

    }

    /**
     * Creates table htaccess
     *
     * @param db the database instance
     */
    private static void createTableHtaccessStorage(SQLiteDatabase db) {

    }

    /**
     * Creates table log_message
     *
     * @param db the database instance
     */
    private static void createTableLogMessages(SQLiteDatabase db) {

    }

    /**
     * Creates table resource
     *
     * @param db the database instance
     */
    private static void createTableResource(SQLiteDatabase db) {

    }

    /**
     * Creates table resource_hash
     *
     * @param db the database instance
     */
    private static void createTableResourceHash(SQLiteDatabase db) {

    }

    /**
     * Creates table invocation
     *
     * @param db the database instance
     */
    private static void createTableInvocation(SQLiteDatabase db) {

    }

    /**
     * Creates table user_ticket
     *
     * @param db the database instance
     */
    private static void createTableTicketUser(SQLiteDatabase db) {

    }

    /**
     * Creates table credit
     * @param db the database instance
     */
    private static void createTableCredit(SQLiteDatabase db) {

    }

    /**
     * Creates table tconnect_servers
     *
     * @param db the database instance
     */
    private static void createTableTConnectServers(SQLiteDatabase db) {

    }

    /**
     * Creates table widget
     *
     * @param db the database instance
     */
    private static void createTableWidget(SQLiteDatabase db) {

        // Columns other than the key carry no declared type, so SQLite stores values with whatever
        // type they are given.
        db.execSQL("CREATE TABLE appwidget ("
                + "widget_id PRIMARY KEY, width, height, type)");
    }

    /**
     * Creates table appwidget_items
     *
     * @param db the database instance
     */
    private static void createTableAppWidgetItem(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE widgetitem (_ID INTEGER PRIMARY KEY, position, type, state, "
                + "title, subtitle, object_identifier, price, locname, data)");
    }

    /**
     * Creates table personal_top_seller
     *
     * @param db the database instance
     */
    private static void createTablePersonalTopSeller(SQLiteDatabase db) {

    }

    /**
     * Creates table message
     *
     * @param db the database instance
     */
    private static void createTableMessage(SQLiteDatabase db) {

    }

    /**
     * Creates table message_history
     *
     * @param db the database instance
     */
    private static void createTableMessageHistory(SQLiteDatabase db) {

    }

    /**
     * Upgrade step for the introduction of the product identifier.
     *
     * @param db database instance
     */
    private static void addProductIdentifier(SQLiteDatabase db) {
        // reset the manifest sync state and the product hash
        SharedPrefs.removeValue(sContext.get(), MobileShopPrefKey.LAST_MANIFEST_SYNC);
        SharedPrefs.removeValue(sContext.get(), MobileShopPrefKey.PRODUCT_HASH);

        // delete the table widgetitem and create a new one
        db.delete("widgetitem", null, null);
        // Plain DROP without IF EXISTS: a missing widgetitem table throws SQLException, and
        // onUpgrade then rebuilds the whole database.
        db.execSQL("DROP TABLE widgetitem");
        createTableAppWidgetItem(db);

        createTablePersonalTopSeller(db);

        createTableCredit(db);
    }

    /**
     * Creates table storage
     *
     * @param db the database instance
     */
    private void createTableStorage(SQLiteDatabase db) {

    }

    /**
     * Creates table trip
     *
     * @param db the database instance
     */

    private void createTableTrip(SQLiteDatabase db) {

    }

    public static boolean hasDatabaseStructureChanged() {
        return sDatabaseChanged;
    }

    /**
     * Adds the product identifier to the favorites if not yet existed
     *
     * @param db database instance
     */
    private static void updateProductIdentifierInFavorites(SQLiteDatabase db) {

    }

    private void upgradeTConnectServerErrorParameters(SQLiteDatabase db) {

    }

    private static void upgradeTableFavoritesAddProductRefAndPath(SQLiteDatabase db) {

    }

    private static void upgradeTableLocationAddBackendColumn(SQLiteDatabase db) {

    }

    private void upgradeTableProductAddStartingPrice(SQLiteDatabase db) {

    }

    private void upgradeTableProductAddDivergentPriceHint(SQLiteDatabase db) {

    }

    private static void upgradeTableProductAddColumPurchaseOnlyWithBrilaVo(SQLiteDatabase db) {

    }

    private void upgradeTableProductAddExternalIdAndProcessChangeRelation(SQLiteDatabase db) {

    }

    private void updateTableBaseTicketMetaAddActivationAndReturnTripValidity(SQLiteDatabase db) {

    }

    private void upgradeTableProductAddMasterType(SQLiteDatabase db) {

    }
    private void upgradeTableProductAddContingentationRequired(SQLiteDatabase db) {

    }

    private static void upgradeTableProductAddTicketDescriptionHtml(SQLiteDatabase db) {

    }

    private static void upgradeTableProductAddNextAction(SQLiteDatabase db) {

    }

    private void updateTableBaseTicketMetaAddNextActions(SQLiteDatabase db) {

    }

    private void updateTableFavoriteAddNextAction(SQLiteDatabase db) {

    }

    private void updateTablePersonalTopSellerAddNextAction(SQLiteDatabase db) {

    }

    private void upgradeTableTicketMetaColumnDeviceIdentifier(SQLiteDatabase db) {

    }

    private void upgradeTableTicketMetaColumnMastertype(SQLiteDatabase db) {

    }

    private static void upgradeTableTicketUserAddBackendKey(SQLiteDatabase db) {

    }

    private static void upgradeTableTConnectServersAddRegistrationDoneUri(SQLiteDatabase db) {

    }

    private void upgradeTableTicketMetaPriceVatCurrency(SQLiteDatabase db) {

    }

    private static void upgradeTableTripAddValidityText(SQLiteDatabase db) {

    }
}
