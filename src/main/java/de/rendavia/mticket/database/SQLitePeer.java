package de.rendavia.mticket.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.common.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract representation of SQLitePeers
 * <p/>
 * A SQLitePeer represents an object that is storable in a DB, with one field being the primary key.
 * The storable Object must be instance of T and is responsible of knowing how the data maps onto the DB .
 *
 */
public abstract class SQLitePeer<T> {
    private static final String TAG = "SQLitePeer";
    protected DatabaseProvider mDatabaseProvider;
    /**
     * This handle is fetched once in the constructor and reused for every operation of this peer.
     */
    protected SQLiteDatabase mDatabase;

    public SQLitePeer(DatabaseProvider dbProvider) {
        mDatabaseProvider = dbProvider;
        mDatabase = mDatabaseProvider.getWritableDatabase();
    }

    /**
     * Creates a ContentValues-object of the given object T.
     * This is neccessary for "simple" user-made operations.
     * A subclass must override
     * this method and needs to put all fields of the object into
     * the ContentValues object.
     *
     * @param cv
     * @param object
     * @return ContentValues
     */
    protected abstract ContentValues putIntoContentValues(ContentValues cv, T object);

    /**
     * Generates an object T out of a given cursor.
     * This is necessary for all user-made request, which return a T instead
     * of an array object (e.g. query, get), because those query are made by
     * android.database.SQLiteDatabase and not by a {@link SQLitePeer}.
     * <p/>
     * The given Cursor must have the suitable SELECT-statement which can be
     * retrieved with {@link #getTableName()}!
     *
     * @param cursor Cursor must point to the requested object
     * @return A T-object
     */
    protected abstract T getObjectFromCursor(Cursor cursor);

    /**
     * Name of the DB table
     */
    protected abstract String getTableName();

    /**
     * Name of the primary key column
     */
    protected abstract String getPrimaryKeyName();

    /**
     * Saves a object of T into model.
     *
     * @param object Object to save to DB
     * @return id of the saved object
     */
    public long save(T object) {
        ContentValues cv = new ContentValues();
        // The return value replaces cv, so an implementation may return a new instance instead of
        // filling the one passed in.
        cv = putIntoContentValues(cv, object);
        return insert(cv);
    }

    /**
     * Within a transaction, saves a list of model objects
     *
     * @param list List of model objects
     */
    public void save(List<T> list) {
        // A null or empty list does nothing and opens no transaction.
        if (list != null && list.size() > 0) {
            mDatabase.beginTransaction();
            try {
                for (T item : list) {
                    save(item);
                }
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                LogCat.e(TAG, e.getClass().getSimpleName() + " in save(List<T>): " + e.getMessage());
                throw e;
            } finally {
                mDatabase.endTransaction();
            }
        }
    }

    /**
     * Same as {@link #save(List)} but resets the table before saving the new list.
     *
     * @param list List of model objects
     */
    @SuppressWarnings("unused")
    public void replaceList(List<T> list) {
        SQLiteDatabase db = mDatabase;
        db.beginTransaction();
        try {
            // The delete runs in the same transaction as the inserts, so on failure the old rows
            // come back. A null or empty list just empties the table.
            db.delete(getTableName(), null, null);
            if (list != null && list.size() > 0) {
                ContentValues cv = new ContentValues();
                for (T item : list) {
                    // One ContentValues object is reused, so it has to be cleared to keep fields
                    // from the previous object out of this row.
                    cv.clear();
                    putIntoContentValues(cv, item);
                    // This calls db.insert directly, not insert(cv), so there is no
                    // CONFLICT_REPLACE and no subclass override such as the auto-ordering in
                    // SQLitePeerSortable.
                    db.insert(getTableName(), null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts values into the table
     *
     * @param cv values to insert
     * @return id of the inserted row
     */
    protected long insert(ContentValues cv) {
        // CONFLICT_REPLACE turns saving an existing primary key into delete plus insert, so save
        // works as an upsert.
        return mDatabase.insertWithOnConflict(getTableName(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Updates values of a given item
     *
     * @param cv    values to set
     * @param value primary key value of the row
     * @return number of rows affected
     */
    protected int update(ContentValues cv, String value) {
        // The key is removed so the update cannot rewrite the primary key. This changes the
        // caller's cv.
        cv.remove(getPrimaryKeyName());
        return mDatabase.update(getTableName(), cv, getPrimaryKeyName() + " = ?", new String[]{value});
    }

    /**
     * Updates values of a given item
     *
     * @param object values to set
     * @return number of rows affected
     */
    public int update(T object) {
        ContentValues cv = new ContentValues();
        cv = putIntoContentValues(cv, object);
        String value = cv.getAsString(getPrimaryKeyName());
        // An object with no primary key value is not updated and counts as 0 rows.
        if (value != null) {
            return update(cv, value);
        } else {
            return 0;
        }
    }

    /**
     * Deletes a model object
     *
     * @param object Model object to be deleted
     * @return number of rows affected
     */
    public int delete(T object) {
        ContentValues cv = new ContentValues();
        cv = putIntoContentValues(cv, object);
        String value = cv.getAsString(getPrimaryKeyName());
        // String.valueOf turns a null key into the text "null", so it then matches only a row
        // whose key is literally that text.
        return mDatabase.delete(getTableName(), getPrimaryKeyName() + " = ?", new String[]{String.valueOf(value)});
    }

    /**
     * Deletes all objects in the list
     *
     * @param list List of model objects
     * @return Number of different objects deleted
     */
    public int delete(List<T> list) {
        int numRows = 0;
        if (list != null && list.size() > 0) {
            mDatabase.beginTransaction();
            try {
                for (T item : list) {
                    // Counts add up per object, so the same object listed twice is counted only on
                    // its first, actual delete.
                    numRows += delete(item);
                }
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                // After a logged exception the transaction rolls back, but numRows may still hold
                // the count from before the failure.
                LogCat.e(TAG, e.getClass().getSimpleName() + " in delete(List<T>): " + e.getMessage());
            } finally {
                mDatabase.endTransaction();
            }
        }
        return numRows;
    }

    /**
     * Deletes all objects from the table
     *
     * @return Number of rows affected
     */
    public int deleteAll() {
        return mDatabase.delete(getTableName(), null, null);
    }

    /**
     * Checks for presence of an row in a given table
     *
     * @param rowId
     * @return True if item was found and false if not
     */
    public boolean idExists(final String rowId) {
        // Binding the value with "?" avoids building SQL from rowId; a null id becomes "null".
        try (Cursor c = mDatabase.query(getTableName(), null, getPrimaryKeyName() + " = ?", new String[]{String.valueOf(rowId)}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    /**
     * Returns the last inserted row's id
     *
     * @return Last inserted row's id
     */
    public String getLastInsertedId() {
        String result;
        // last_insert_rowid() belongs to the connection, not the table, so the last insert into
        // any table decides the result. With no rows in this table the cursor is empty.
        try (Cursor c = mDatabase.query(getTableName(), new String[]{"last_insert_rowid() AS lid"}, null, null, null, null, null)){
            // If the table is empty, moveToNext fails and getString throws on the cursor.
            c.moveToNext();
            result = c.getString(c.getColumnIndex("lid"));
        }
        return result;
    }

    /**
     * Returns all row's found in a model
     *
     * @return A list of all model objects
     */
    public List<T> queryAll() {
        List<T> result = new ArrayList<>();
        // This cursor is closed by hand, so an exception in getObjectFromCursor leaves it open.
        Cursor c = mDatabase.query(getTableName(), null, null, null, null, null, null);
        while (c.moveToNext()) {
            result.add(getObjectFromCursor(c));
        }
        c.close();
        return result;
    }
}
