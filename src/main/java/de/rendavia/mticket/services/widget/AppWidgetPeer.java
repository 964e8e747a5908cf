/*
 * Keeps one row per placed app widget in the "appwidget" table, keyed by the system widget id and
 * holding its last known width, height and widget type. Besides the NextSqlitePeer hooks, it
 * offers lookups by a single id, by a set of ids and by type, and deletion of rows inside or
 * outside a set of ids. The set-based methods build an SQL IN clause from the ints through
 * appendIdList. Empty id arrays are handled before that, so no empty "IN ()" clause is ever
 * produced.
 */
package de.rendavia.mticket.services.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.widget.AppWidgetData;
import de.rendavia.mticket.peer.NextSqlitePeer;

import java.util.Collections;
import java.util.List;

public class AppWidgetPeer extends NextSqlitePeer<AppWidgetData> {

    public static final String TABLE_NAME = "appwidget";

    public static final String COLUMN_WIDGET_ID = "widget_id";

    public static final String COLUMN_WIDTH = "width";

    public static final String COLUMN_HEIGHT = "height";

    public static final String COLUMN_TYPE = "type";

    public static final String[] ALL_COLUMNS = {
            COLUMN_WIDGET_ID,
            COLUMN_WIDTH,
            COLUMN_HEIGHT,
            COLUMN_TYPE
    };

    private static final String TAG = "AppWidgetPeer";

    public AppWidgetPeer(Context context) {
        super(context);
    }

    public AppWidgetPeer(Context context, DatabaseProvider databaseProvider) {
        super(context, databaseProvider);
    }

    @Override
    protected void addItemValues(ContentValues values, AppWidgetData item) {
        values.put(COLUMN_WIDGET_ID, item.getWidgetId());
        values.put(COLUMN_WIDTH, item.getWidth());
        values.put(COLUMN_HEIGHT, item.getHeight());
        values.put(COLUMN_TYPE, item.getType());
    }


    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }


    @Override
    protected AppWidgetData createItem(Cursor cursor) {
        return AppWidgetData.fromCursor(cursor);
    }


    @Override
    protected void addConstraints(ContentValues values) {
        // Nothing...
    }


    @Override
    protected String[] appendConstraints(StringBuilder b) {
        // Nothing...
        return null;
    }


    @Override
    protected String[] getAllColumns() {
        return ALL_COLUMNS;
    }


    @Override
    protected String getPrimaryKeyColumn() {
        // The system widget id serves as the primary key instead of a generated row id.
        return COLUMN_WIDGET_ID;
    }


    @Override
    protected String[] appendPrimaryKeyValue(StringBuilder b, AppWidgetData item) {
        // The widget id is appended as literal text, and null is returned in place of an argument
        // array.
        b.append(item.getWidgetId());
        return null;
    }


    @Override
    protected String[] appendPrimaryKeyList(StringBuilder b, List<AppWidgetData> list) {
        for (AppWidgetData item : list) {
            b.append(item.getWidgetId());
            b.append(",");
        }
        b.setLength(b.length() - 1);
        return null;
    }

    public AppWidgetData queryById(int widgetId) {
        AppWidgetData result;

        SQLiteDatabase db = getDatabaseProvider().getReadableDatabase();
        // The int is written straight into the selection with no selection arguments. The limit
        // "1" returns at most the first matching row.
        String selection = COLUMN_WIDGET_ID + " == " + widgetId;
        try (Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection, null, null, null, null, "1")) {
            // moveToFirst returns false on an empty cursor, so an unknown id yields null. The
            // try-with-resources closes the cursor in both cases.
            boolean valid = cursor.moveToFirst();
            if (valid) {
                result = AppWidgetData.fromCursor(cursor);
            } else {
                result = null;
            }
        }

        return result;
    }

    public List<AppWidgetData> queryByIds(int[] widgetIds) {
        List<AppWidgetData> result;

        if (widgetIds.length > 0) {
            StringBuilder b = new StringBuilder();
            b.append(COLUMN_WIDGET_ID).append(" IN ");
            // For example, ids {3, 8} produce the selection "widget_id IN (3,8)".
            appendIdList(b, widgetIds);
            result = queryList(b.toString(), null, null);
        } else {
            result = Collections.emptyList();
        }

        return result;
    }


    /**
     * Returns every stored widget of one type, such as all tickets widgets, using the same
     * inline-int selection as queryById.
     */
    public List<AppWidgetData> queryByType(int widgetType) {
        String selection = COLUMN_TYPE + " == " + widgetType;
        List<AppWidgetData> dataList = queryList(selection, null, null);

        return dataList;
    }


    /**
     * With invert set, every row whose id is not listed is deleted, so only the given widgets
     * remain. The method returns the number of rows removed. An empty array returns 0 without
     * touching the database, even in invert mode.
     */
    public int deleteByIds(int[] widgetIds, boolean invert) {
        int result;

        if (widgetIds.length > 0) {
            StringBuilder b = new StringBuilder();
            b.append(COLUMN_WIDGET_ID);
            if (invert) {
                b.append(" NOT IN ");
            } else {
                b.append(" IN ");
            }
            appendIdList(b, widgetIds);
            SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
            result = db.delete(TABLE_NAME, b.toString(), null);
        } else {
            result = 0;
        }

        return result;
    }

    private void appendIdList(StringBuilder b, int[] widgetIds) {
        b.append("(");
        for (int id : widgetIds) {
            b.append(id).append(",");
        }
        // This trims the trailing comma left by the loop, so ids {5, 9} become "(5,9)". Both
        // callers pass only non-empty arrays, so the cut character is a comma.
        b.setLength(b.length() - 1);
        b.append(")");
    }

}
