/*
 * Stores one row per home screen widget in the appwidget table, holding its id, last known width
 * and height, and widget type. ItemPeer supplies the database helper and the generic save path,
 * and it calls fillValues and readItem to map objects to and from rows. getWidget loads a single
 * configuration by id, and deleteWidgets removes rows by an id list in either direction.
 */
package app.widget;

import app.logmessage.ItemPeer;
import app.widget.model.AppWidgetConfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class AppWidgetTable extends ItemPeer {
    public static final String[] COLUMNS = {"widget_id", "width", "height", "type"};

    public AppWidgetTable(Context context) {
        super(context);
    }

    @Override
    protected void fillValues(ContentValues cv, Object object) {
        AppWidgetConfig widget = (AppWidgetConfig) object;
        cv.put("widget_id", widget.getWidgetId());
        cv.put("width", widget.getWidth());
        cv.put("height", widget.getHeight());
        cv.put("type", widget.getType());
    }

    @Override
    protected Object readItem(Cursor cursor) {
        return AppWidgetConfig.fromCursor(cursor);
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    /** Deletes the rows of the given widget ids, or of all other ids when {@code negative} is set. */
    public void deleteWidgets(int[] widgetIds, boolean negative) {
        // An empty array returns before any SQL is built, so neither mode deletes anything; in
        // negative mode this keeps every row instead of clearing the table.
        if (widgetIds.length <= 0) {
            return;
        }

        StringBuilder where = new StringBuilder("widget_id");
        if (negative) {
            where.append(" NOT IN ");
        } else {
            where.append(" IN ");
        }
        where.append("(");

        // The ids are ints, so they are appended without quoting or bind arguments; ids {4, 7}
        // with negative false give widget_id IN (4,7).
        for (int id : widgetIds) {
            where.append(id);
            where.append(",");
        }

        // drop the trailing comma
        where.setLength(where.length() - 1);
        where.append(")");

        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.delete("appwidget", where.toString(), null);
    }

    public AppWidgetConfig getWidget(int widgetId) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = "widget_id == " + widgetId;
        Cursor cursor = db.query("appwidget", COLUMNS, selection, null, null, null, null, "1");
        try {
            // When no row matches, the method returns null, and the cursor is closed on both
            // paths; updateWidgets and WidgetService then create a default row.
            if (cursor.moveToFirst()) {
                return AppWidgetConfig.fromCursor(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected String getTableName() {
        return "appwidget";
    }
}
