package app.widget;

import app.logmessage.ItemPeer;
import app.widget.model.WidgetItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Maps WidgetItem objects to rows of the widgetitem table for ItemPeer. fillValues writes an
 * item's fields, readItem rebuilds an item from a cursor row, and setItemId stores an id on an
 * item. ItemWidgetFactory reads all rows through loadAll.
 */
public final class WidgetItemTable extends ItemPeer {
    public static final String[] COLUMNS = {"_ID", "position", "state", "type", "object_identifier", "price", "title", "subtitle", "locname", "data"};

    public WidgetItemTable(Context context) {
        super(context);
    }

    @Override
    protected void fillValues(ContentValues cv, Object object) {
        WidgetItem item = (WidgetItem) object;
        // An id of -1 is treated as unset and left out of the values; any other id is written
        // explicitly.
        if (item.getId() != -1L) cv.put("_ID", Long.valueOf(item.getId()));
        cv.put("position", Integer.valueOf(item.getPosition()));
        cv.put("state", Integer.valueOf(item.getState()));
        cv.put("type", Integer.valueOf(item.getType()));
        // object_identifier holds a long for type 2, an int for type 3 and the object key's value
        // otherwise. readItem reads it back as a string whatever the type, so WidgetItem has to
        // accept all three forms.
        if (item.getType() == 2) {
            cv.put("object_identifier", Long.valueOf(item.getObjectIdLong()));
        } else if (item.getType() == 3) {
            cv.put("object_identifier", Integer.valueOf(item.getObjectIdInt()));
        } else {
            cv.put("object_identifier", item.getObjectKey().getValue());
        }
        cv.put("price", item.getPrice());
        cv.put("title", item.getTitle());
        cv.put("subtitle", item.getSubtitle());
        cv.put("data", item.getData());
    }

    @Override
    protected Object readItem(Cursor cursor) {
        // Columns are looked up by name, so readItem does not depend on the order of COLUMNS.
        WidgetItem item = new WidgetItem(
                cursor.getLong(cursor.getColumnIndex("_ID")),
                cursor.getInt(cursor.getColumnIndex("position")),
                cursor.getInt(cursor.getColumnIndex("state")),
                cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getString(cursor.getColumnIndex("object_identifier")),
                cursor.getString(cursor.getColumnIndex("price")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("subtitle"))
        );
        item.setData(cursor.getString(cursor.getColumnIndex("data")));
        return item;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    @Override
    protected String getTableName() {
        return "widgetitem";
    }

    @Override
    protected void setItemId(long id, Object object) {
        ((WidgetItem) object).setId(id);
    }
}
