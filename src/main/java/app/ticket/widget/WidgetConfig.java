/*
 * Stored settings for one widget: a fixed widget id and type, plus a width and height that can be
 * changed after creation. fromCursor builds an instance from a database row, and the getters and
 * the two setters read and update the fields.
 */
package app.ticket.widget;

import android.database.Cursor;

import payment.model.JsonModel;

public final class WidgetConfig extends JsonModel {
    /**
     * Only width and height are mutable; id and type are final once constructed.
     */
    private int mHeight;
    private final int mType;
    private final int mWidgetId;
    private int mWidth;

    public WidgetConfig(int widgetId, int width, int height, int type) {
        this.mWidgetId = widgetId;
        this.mWidth = width;
        this.mHeight = height;
        this.mType = type;
    }

    public static WidgetConfig fromCursor(Cursor cursor) {
        // Reads the cursor's current row, looking each column up by name on every call. The caller
        // must position the cursor on a valid row first, and the values are passed in constructor
        // order: id, width, height, type.
        return new WidgetConfig(cursor.getInt(cursor.getColumnIndex("widget_id")), cursor.getInt(cursor.getColumnIndex("width")), cursor.getInt(cursor.getColumnIndex("height")), cursor.getInt(cursor.getColumnIndex("type")));
    }

    public final int getHeight() {
        return this.mHeight;
    }

    public final int getType() {
        return this.mType;
    }

    public final int getWidgetId() {
        return this.mWidgetId;
    }

    public final int getWidth() {
        return this.mWidth;
    }

    public final void setHeight(int height) {
        this.mHeight = height;
    }

    public final void setWidth(int width) {
        this.mWidth = width;
    }
}
