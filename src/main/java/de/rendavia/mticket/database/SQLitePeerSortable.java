package de.rendavia.mticket.database;

import android.content.ContentValues;

import de.rendavia.mticket.common.LogCat;

import java.util.List;

/**
 * A {@link SQLitePeer} containing the same functionality as a {@link SQLitePeer} but with
 * support for {@link #updateOrder(List)}.
 * Every {@link SQLitePeerSortable} needs an extra column {@link #getOrderColumnName()} in which
 * the order is saved. When inserting a new value in DB the auto-order is used.
 * <p/>
 * See also {@link SQLitePeer}.
 */
public abstract class SQLitePeerSortable<T> extends SQLitePeer<T> {

    private static final String TAG = "SQLitePeerSortable";

    /**
     * Name of the column that keeps the order
     */
    protected abstract String getOrderColumnName();

    /**
     * The returned value is used as the key in update and is compared with the primary key column.
     */
    protected abstract String getPrimaryKeyValue(T object);

    /**
     * Returns the maximum current value of {@link #getOrderColumnName()}
     *
     * @return Returns the maximum current value of {@link #getOrderColumnName()}
     */
    protected abstract int getMaxOrderValue();

    public SQLitePeerSortable(DatabaseProvider dbProvider) {
        super(dbProvider);
    }

    /**
     * Sets the order according to the order of the list.
     *
     * @param list list with objects in the desired order
     */
    public void updateOrder(final List<T> list) {
        // All positions are written in one transaction, so a failure leaves the old order in
        // place. The exception is only logged.
        mDatabase.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            for (int i = 0; i < list.size(); i++) {
                T o = list.get(i);
                cv.clear();
                // Positions are the list indices starting at 0; for example a list of three gets
                // 0, 1 and 2. Rows not in the list keep their old value.
                cv.put(getOrderColumnName(), i);
                update(cv, getPrimaryKeyValue(o));
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            LogCat.stackTrace(TAG, e);
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Inserts values into the table
     *
     * @param cv values to insert
     * @return id of the inserted row
     */
    @Override
    protected long insert(ContentValues cv) {
        // A new row goes after the current maximum; with a maximum of 4 it gets 5. With
        // CONFLICT_REPLACE, saving an existing row again also moves it to the end.
        cv.put(getOrderColumnName(), getMaxOrderValue() + 1);
        return super.insert(cv);
    }


}
