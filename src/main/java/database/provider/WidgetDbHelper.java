/*
 * Manages one SQLite file holding two widget tables, appwidget and widgetitem, through a
 * process-wide instance from getInstance at schema version 53. Upgrades fall through version-range
 * steps that clear preference keys, rebuild widgetitem and drop old category tables and triggers,
 * while downgrades, unlisted versions and any SQLException wipe every table and trigger and
 * recreate the two tables empty. Static helpers read names from sqlite_master and drop them one by
 * one. The weakly held application context set in getInstance is what the upgrade steps use for
 * preference access.
 */
package database.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.prefs.SharedPrefs;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class WidgetDbHelper extends SQLiteOpenHelper {
    private static WidgetDbHelper instance;
    /**
     * Read by upgrade steps to clear preferences, so it must have been set by getInstance before
     * any upgrade runs.
     */
    private static WeakReference<Context> contextRef;

    public WidgetDbHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(ctx, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE appwidget (widget_id PRIMARY KEY, width, height, type)");
        db.execSQL("CREATE TABLE widgetitem (_ID INTEGER PRIMARY KEY, position, type, state, title, subtitle, object_identifier, price, locname, data)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Checked first so a lower target version never enters the fall-through chain.
            if (oldVersion > newVersion) {
                onDowngrade(db, oldVersion, newVersion);
                return;
            }
            // Older versions fall through every later migration step.
            switch (oldVersion) {
                // Example: oldVersion 27 clears LAST_MANIFEST_SYNC, resets widgetitem, drops the
                // category tables, breaks, then drops the listed triggers; 24 to 26 also create
                // both tables first, and if either already exists the CREATE throws SQLException
                // and the catch block rebuilds everything.
                case 24:
                case 25:
                case 26:
                    db.execSQL("CREATE TABLE appwidget (widget_id PRIMARY KEY, width, height, type)");
                    db.execSQL("CREATE TABLE widgetitem (_ID INTEGER PRIMARY KEY, position, type, state, title, subtitle, object_identifier, price, locname, data)");
                case 27:
                case 28:
                case 29:
                    SharedPrefs.INSTANCE.removeKey(WidgetDbHelper.contextRef.get(), MobileShopPrefKey.LAST_MANIFEST_SYNC);
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    WidgetDbHelper.resetWidgetTables(db);
                case 41:
                case 42:
                case 43:
                    dropTables(db, Arrays.asList("category", "category_product_relation"));
                    // break, unlike return, continues to the trigger cleanup after the switch.
                    break;
                // Version 44 skips all table steps and only runs the trigger cleanup.
                case 44:
                    break;
                // Versions 45 to 52 need no change and return before the trigger cleanup.
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                    return;
                // Any unlisted version, such as 23, gets a full wipe and rebuild instead of
                // migration.
                default:
                    WidgetDbHelper.dropAllTriggers(db);
                    WidgetDbHelper.dropAllTables(db);
                    db.execSQL("CREATE TABLE appwidget (widget_id PRIMARY KEY, width, height, type)");
                    db.execSQL("CREATE TABLE widgetitem (_ID INTEGER PRIMARY KEY, position, type, state, title, subtitle, object_identifier, price, locname, data)");
                    return;
            }
            // Reached only for 24 to 44; IF EXISTS makes absent triggers harmless.
            dropTriggers(db, Arrays.asList("fk_check_category_product_relation", "fk_delete_category", "fk_delete_category_product_relation_by_product_identifier", "fk_delete_category_product_relation_by_product_id", "fk_insert_category_product_relation_category", "fk_insert_category_product_relation_product", "fk_insert_favorite_favorite_product_id"));
        } catch (SQLException e) {
            // Any SQL failure during migration falls back to dropping everything and recreating
            // the two tables empty, so stored rows are lost.
            WidgetDbHelper.dropAllTriggers(db);
            WidgetDbHelper.dropAllTables(db);
            db.execSQL("CREATE TABLE appwidget (widget_id PRIMARY KEY, width, height, type)");
            db.execSQL("CREATE TABLE widgetitem (_ID INTEGER PRIMARY KEY, position, type, state, title, subtitle, object_identifier, price, locname, data)");
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.needUpgrade(53);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // A file whose stored version is above 53, for example 54, opens with constraints off
        // ahead of onDowngrade rebuilding it; at 53 or below they are on.
        if (db.getVersion() > 53) {
            db.setForeignKeyConstraintsEnabled(false);
        } else {
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        WidgetDbHelper.dropAllTriggers(db);
        WidgetDbHelper.dropAllTables(db);
        db.execSQL("CREATE TABLE appwidget (widget_id PRIMARY KEY, width, height, type)");
        db.execSQL("CREATE TABLE widgetitem (_ID INTEGER PRIMARY KEY, position, type, state, title, subtitle, object_identifier, price, locname, data)");
    }

    @Override
    public synchronized void close() {
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    public static ArrayList getColumnNames(SQLiteDatabase db, String tableName) {
        ArrayList<String> columns = new ArrayList<>();
        // Limit "0" returns no rows but the cursor still exposes the table's column names.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null, "0");
        try {
            for (String columnName : cursor.getColumnNames()) {
                columns.add(columnName);
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
            throw th;
        }
        cursor.close();
        return columns;
    }

    public static synchronized WidgetDbHelper getInstance(Context context) {
        // Only the first caller's context is used; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            contextRef = new WeakReference<>(context.getApplicationContext());
            instance = new WidgetDbHelper(contextRef.get(), "mTicket.db", null, 53);
        }
        return instance;
    }

    private static void dropAllTables(SQLiteDatabase db) {
        ArrayList<String> tableNames = new ArrayList<>();
        // Reads every table name from sqlite_master; android_metadata and sqlite_sequence are then
        // removed from the list so they are never dropped.
        Cursor nameQueryCursor = db.query("sqlite_master", new String[]{"name"}, "type = ?", new String[]{"table"}, null, null, null);
        try {
            while (nameQueryCursor.moveToNext()) {
                int index = nameQueryCursor.getColumnIndex("name");
                if (index > -1) {
                    tableNames.add(nameQueryCursor.getString(index));
                }
            }
            tableNames.remove("android_metadata");
            tableNames.remove("sqlite_sequence");
        } catch (Throwable th) {
            if (nameQueryCursor != null) {
                try {
                    nameQueryCursor.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
            throw th;
        }
        nameQueryCursor.close();
        // Tables are dropped in the reverse of the order sqlite_master listed them.
        Collections.reverse(tableNames);
        WidgetDbHelper.dropTables(db, tableNames);
    }

    @SuppressLint("NewApi")
    private static void dropTables(SQLiteDatabase db, List<String> tables) {
        Iterator<String> it = tables.iterator();
        while (it.hasNext()) {
            // Names are concatenated into the statement as-is; IF EXISTS makes a missing table a
            // no-op.
            db.execSQL("DROP TABLE IF EXISTS " + it.next());
        }
    }

    private static void dropAllTriggers(SQLiteDatabase db) {
        ArrayList<String> triggerNames = new ArrayList<>();
        Cursor nameQueryCursor = db.query("sqlite_master", new String[]{"name"}, "type = ?", new String[]{"trigger"}, null, null, null);
        try {
            while (nameQueryCursor.moveToNext()) {
                int index = nameQueryCursor.getColumnIndex("name");
                if (index > -1) {
                    triggerNames.add(nameQueryCursor.getString(index));
                }
            }
        } catch (Throwable th) {
            if (nameQueryCursor != null) {
                try {
                    nameQueryCursor.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
            throw th;
        }
        nameQueryCursor.close();
        WidgetDbHelper.dropTriggers(db, triggerNames);
    }

    private static void dropTriggers(SQLiteDatabase db, List<String> triggers) {
        Iterator<String> it = triggers.iterator();
        while (it.hasNext()) {
            db.execSQL("DROP TRIGGER IF EXISTS " + it.next());
        }
    }

    private static void resetWidgetTables(SQLiteDatabase db) {
        // Relies on contextRef from getInstance; both preference keys are cleared before
        // widgetitem is emptied, dropped and recreated, while appwidget is left untouched.
        SharedPrefs.INSTANCE.removeKey(contextRef.get(), MobileShopPrefKey.LAST_MANIFEST_SYNC);
        SharedPrefs.INSTANCE.removeKey(contextRef.get(), MobileShopPrefKey.PRODUCT_HASH);
        db.delete("widgetitem", null, null);
        // Without IF EXISTS this throws SQLException when widgetitem is absent, which the catch in
        // onUpgrade turns into a full rebuild.
        db.execSQL("DROP TABLE widgetitem");
        db.execSQL("CREATE TABLE widgetitem (_ID INTEGER PRIMARY KEY, position, type, state, title, subtitle, object_identifier, price, locname, data)");
    }
}
