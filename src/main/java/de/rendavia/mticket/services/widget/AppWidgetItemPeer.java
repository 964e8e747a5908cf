/*
 * Maps widget list items to and from rows of the "widgetitem" SQLite table by filling in the
 * NextSqlitePeer hooks for table name, columns, primary key and row conversion. Writing goes
 * through addItemValues, which flattens an item into ContentValues, and then insertedId, which
 * hands the generated row id back to the item. Reading goes through createItem, which delegates to
 * AppWidgetItem.fromCursor. Key lists for batch operations are written as literal id text.
 */
package de.rendavia.mticket.services.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.rendavia.mticket.model.widget.AppWidgetItem;
import de.rendavia.mticket.peer.NextSqlitePeer;

import java.util.List;

public class AppWidgetItemPeer extends NextSqlitePeer<AppWidgetItem> {

    /**
     * Id of an item that has no row yet. Such items leave the id column out, so the database
     * assigns one.
     */
    public static final long NO_ID = -1;

    public static final String TABLE_NAME = "widgetitem";

    public static final String COLUMN_ID = "_ID";

    public static final String COLUMN_POSITION = "position";

    public static final String COLUMN_STATE = "state";

    public static final String COLUMN_TYPE = "type";

    public static final String COLUMN_OBJECT_IDENTIFIER = "object_identifier";

    public static final String COLUMN_PRICE = "price";

    public static final String COLUMN_TITLE = "title";

    public static final String COLUMN_SUBTITLE = "subtitle";

    public static final String COLUMN_LOCNAME = "locname";

    public static final String COLUMN_DATA = "data";

    /**
     * Projection returned by getAllColumns for reads.
     */
    public static final String[] ALL_COLUMNS = {
            COLUMN_ID,
            COLUMN_POSITION,
            COLUMN_STATE,
            COLUMN_TYPE,
            COLUMN_OBJECT_IDENTIFIER,
            COLUMN_PRICE,
            COLUMN_TITLE,
            COLUMN_SUBTITLE,
            COLUMN_LOCNAME,
            COLUMN_DATA
    };


    public AppWidgetItemPeer(Context context) {
        super(context);
    }


    @Override
    protected void addItemValues(ContentValues values, AppWidgetItem item) {
        // Only a known id is written, so inserting a NO_ID item lets the table generate the key.
        if (item.getId() != NO_ID) {
            values.put(COLUMN_ID, item.getId());
        }
        values.put(COLUMN_POSITION, item.getPosition());
        values.put(COLUMN_STATE, item.getState());
        values.put(COLUMN_TYPE, item.getType());
        // The object identifier column holds different data depending on the type. Type 2 stores
        // the favorite id, type 3 the personal top seller id, and any other type the product
        // identifier serialized as a JSON string, so a reader must check the type column to
        // interpret it.
        if (item.getType() == 2) {
            values.put(COLUMN_OBJECT_IDENTIFIER, item.getFavoriteId());
        } else if (item.getType() == 3) {
            values.put(COLUMN_OBJECT_IDENTIFIER, item.getPersonalTopSellerId());
        } else {
            values.put(COLUMN_OBJECT_IDENTIFIER, item.getProductIdentifier().getSerializedJsonString());
        }
        values.put(COLUMN_PRICE, item.getPrice());
        values.put(COLUMN_TITLE, item.getTitle());
        values.put(COLUMN_SUBTITLE, item.getSubtitle());
        values.put(COLUMN_DATA, item.getDataString());
    }


    @Override
    protected void insertedId(AppWidgetItem item, long id) {
        // Called after an insert, so an item created with NO_ID carries its generated row id
        // afterwards.
        item.setId(id);
    }


    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }


    @Override
    protected AppWidgetItem createItem(Cursor cursor) {
        return AppWidgetItem.fromCursor(cursor);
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
        return COLUMN_ID;
    }


    @Override
    protected String[] appendPrimaryKeyValue(StringBuilder b, AppWidgetItem item) {
        // The id is appended as literal text to the clause being built, and null is returned in
        // place of an argument array.
        b.append(item.getId());
        return null;
    }


    @Override
    protected String[] appendPrimaryKeyList(StringBuilder b, List<AppWidgetItem> list) {
        for (AppWidgetItem item : list) {
            // Each id is followed by a comma. For example, ids 4 and 7 give "4,7,", and the
            // setLength below cuts the trailing comma to leave "4,7".
            b.append(item.getId()).append(",");
        }
        b.setLength(b.length() - 1);
        return null;
    }

}
