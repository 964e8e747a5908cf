/*
 * Gives subclasses generic insert, replace, delete and query operations on one SQLite table,
 * reached through a DatabaseProvider. A subclass supplies the table name, columns, primary key and
 * row mapping, and may add constraint columns that scope every insert and every WHERE clause to a
 * subset of the table. WHERE clauses are built in a StringBuilder: constraints first, then
 * appendAnd, then a primary-key condition. concatArgs joins the bind arguments in the same order
 * as their placeholders. Each write that handles a list runs inside one transaction.
 */
package de.rendavia.mticket.peer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.database.DatabaseProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class in charge of basic SQL operations.
 */
public abstract class NextSqlitePeer<T> {

    private static final String TAG = "NextSqlitePeer";

    private final Context mContext;
    private final DatabaseProvider mDatabaseProvider;

    public NextSqlitePeer(Context ctx) {
        this(ctx, DatabaseProvider.getInstance(ctx));
    }

    public NextSqlitePeer(Context ctx, DatabaseProvider databaseProvider) {
        // Keeps the application context rather than the one passed in, so a short-lived caller
        // such as an activity is not held by the peer.
        this.mContext = ctx.getApplicationContext();
        this.mDatabaseProvider = databaseProvider;
    }

    protected abstract String getTableName();

    protected abstract String[] getAllColumns();

    protected abstract String getPrimaryKeyColumn();

    /**
     * Must append the key placeholders for the items in data and return their values in the same
     * order; the list condition below calls it only for two or more items and adds the surrounding
     * brackets itself.
     */
    protected abstract String[] appendPrimaryKeyList(final StringBuilder where, final List<T> data);

    /**
     * Must append the value part after the text 'key = ' or 'key != ' and return the matching bind
     * arguments.
     */
    protected abstract String[] appendPrimaryKeyValue(final StringBuilder where, final T data);

    /**
     * Puts the scope columns into each row before it is inserted, so inserted rows fall inside the
     * subset that appendConstraints selects.
     */
    protected abstract void addConstraints(final ContentValues values);

    /**
     * Appends the scope condition and returns its arguments; if it appends nothing, appendAnd adds
     * no leading AND.
     */
    protected abstract String[] appendConstraints(final StringBuilder where);

    protected abstract void addItemValues(final ContentValues values, final T item);

    /**
     * Called after each insert with the row id SQLite returned, which is -1 when the insert
     * failed; the default ignores it.
     */
    protected void insertedId(final T item, final long id) {}

    protected abstract T createItem(final Cursor c);

    public Context getContext() {
        return this.mContext;
    }

    public DatabaseProvider getDatabaseProvider() {
        return this.mDatabaseProvider;
    }

    /**
     * Deletes every row inside the constraints and inserts data in their place within one
     * transaction, so an exception before the commit keeps the old rows; a null list just empties
     * the scoped rows.
     */
    public void replaceList(final List<T> data) {
        final SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        db.beginTransaction();
        try {
            final StringBuilder whereClause = new StringBuilder();
            final String[] delete_where_args = appendConstraints(whereClause);
            db.delete(getTableName(), whereClause.toString(), delete_where_args);
            if (data != null) {
                final ContentValues values = new ContentValues();
                for (final T item : data) {
                    // One ContentValues is reused for all items and cleared first so that no value
                    // from the previous item leaks into the next row.
                    values.clear();
                    addConstraints(values);
                    addItemValues(values, item);
                    // Plain insert, without the replace strategy used by insert and insertAll,
                    // since the scoped rows were deleted above.
                    final long id = db.insert(getTableName(), null, values);
                    insertedId(item, id);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long insert(final T item) {
        final SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        final ContentValues values = new ContentValues();
        addConstraints(values);
        addItemValues(values, item);
        // A row that clashes with an existing key or unique column replaces that row instead of
        // failing.
        final long id = db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        insertedId(item, id);
        return id;
    }

    public void insertAll(final List<T> data) {
        // Returns before opening the database when there is nothing to write.
        if (data == null || data.size() == 0) {
            return;
        }
        final SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        db.beginTransaction();
        try {
            final ContentValues values = new ContentValues();
            for (final T item : data) {
                values.clear();
                addConstraints(values);
                addItemValues(values, item);
                final long id = db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedId(item, id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(final T item) {
        final SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        db.beginTransaction();
        try {
            final StringBuilder whereClause = new StringBuilder();
            // Java evaluates these arguments left to right, so appendConstraints writes its text
            // before appendAnd checks the builder's length, and the arguments come out constraints
            // first, then key, matching the placeholder order: a constraint 'owner = ?' with {"7"}
            // and a key giving {"42"} combine to 'owner = ? AND key = ...' with {"7","42"}.
            final String[] delete_where_args = concatArgs(appendConstraints(whereClause),
                    appendPrimaryKeyValue(appendAnd(whereClause).append(getPrimaryKeyColumn()).append(" = "), item));
            db.delete(getTableName(), whereClause.toString(), delete_where_args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll(final List<T> data) {
        deleteAll(data, false);
    }

    public void retainAll(final List<T> data) {
        deleteAll(data, true);
    }

    /**
     * With retain false the rows whose keys are in data are deleted; with retain true every other
     * row in scope is deleted instead. Both stay within the constraints.
     */
    public void deleteAll(final List<T> data, boolean retain) {
        final SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        db.beginTransaction();
        try {
            final StringBuilder whereClause = new StringBuilder();
            final String[] delete_where_args = concatArgs(appendConstraints(whereClause),
                    appendPrimaryKeyList(appendAnd(whereClause), data, retain));
            db.delete(getTableName(), whereClause.toString(), delete_where_args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * not_in inverts the key test as in deleteAll, and order_by is passed on as the ORDER BY text,
     * where null leaves the order to SQLite.
     */
    public List<T> queryAll(final List<T> data, boolean not_in, final String order_by) {
        final StringBuilder whereClause = new StringBuilder();
        final String[] where_args = concatArgs(appendConstraints(whereClause),
                appendPrimaryKeyList(appendAnd(whereClause), data, not_in));
        return this.queryList(whereClause.toString(), where_args, order_by);
    }

    public List<T> queryList(String whereClause, String[] selectionArgs, String order_by) {
        // try-with-resources closes the cursor after the list is built, so createItem must copy
        // what it needs out of the cursor.
        try (final Cursor c = getDatabaseProvider().getReadableDatabase().query(getTableName(),
                getAllColumns(), whereClause, selectionArgs, null, null, order_by)) {
            return cursorToList(c);
        }
    }

    /**
     * Reads from the first row whatever the cursor's current position, and leaves closing the
     * cursor to the caller.
     */
    public List<T> cursorToList(Cursor c) {
        if (c.moveToFirst()) {
            final List<T> result = new ArrayList<>(c.getCount());
            do {
                result.add(createItem(c));
            } while (c.moveToNext());
            return result;
        }
        // No rows give the shared immutable empty list, so callers must not add to the result.
        return Collections.emptyList();
    }

    private String[] appendPrimaryKeyList(final StringBuilder where, final List<T> data,
            final boolean not_in) {
        // A null list counts as empty.
        final int size = (data != null ? data.size() : 0);
        final String[] where_arg;
        if (size != 0) {
            where.append(getPrimaryKeyColumn());
            // A single item gets a plain comparison, so here the subclass list method only handles
            // two or more keys. Example: three keys with not_in false build 'key IN (' plus the
            // subclass's part plus ')'.
            if (size == 1) {
                where.append(not_in ? " != " : " = ");
                where_arg = appendPrimaryKeyValue(where, data.get(0));
            } else {
                where.append(not_in ? " NOT IN (" : " IN (");
                where_arg = appendPrimaryKeyList(where, data);
                where.append(")");
            }
        } else {
            // empty list: match everything when inverted, nothing otherwise
            where.append(not_in ? "1" : "0");
            where_arg = null;
        }
        return where_arg;
    }

    public static StringBuilder appendAnd(final StringBuilder where) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        return where;
    }

    /**
     * Joins two argument arrays and returns one of the inputs itself when the other is null or
     * empty; {"a"} and {"1","2"} give {"a","1","2"}. If the first is null or empty the result is
     * array2, which may be null, meaning no arguments.
     */
    public static String[] concatArgs(final String[] array1, final String... array2) {
        if (array1 != null && array1.length > 0) {
            if (array2 != null && array2.length > 0) {
                final String[] array_concat = new String[array1.length + array2.length];
                System.arraycopy(array1, 0, array_concat, 0, array1.length);
                System.arraycopy(array2, 0, array_concat, array1.length, array2.length);
                return array_concat;
            } else {
                return array1;
            }
        } else {
            return array2;
        }
    }
}
