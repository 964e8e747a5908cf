/*
 * Implements the resource table DAO on Room: every method wraps its work in a Callable and hands
 * it to CoroutinesRoom.execute, with writes passing inTransaction true and reads passing false
 * plus a CancellationSignal. Writes use two statement helpers built once in the constructor, one
 * to replace rows and one to delete them all. Reads acquire a pooled RoomSQLiteQuery, map each
 * cursor row to a ResourceEntity by column name, and release the cursor and the query in finally.
 * Static accessors expose the private fields to the callables, including the separate
 * InsertAllCallable.
 */
package mticket.database.resource;

import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;
import android.os.CancellationSignal;

import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ResourceDaoImpl implements ResourceDao {
    /**
     * Used both by CoroutinesRoom.execute and by the explicit begin and end transaction calls
     * inside the write callables.
     */
    private final MobileShopRoomDatabase_Impl database;
    /**
     * Binds one ResourceEntity per row with INSERT OR REPLACE, so inserting a conflicting row
     * overwrites the old one rather than failing.
     */
    private final EntityInsertionAdapter<ResourceEntity> insertAdapter;
    /**
     * Shared compiled DELETE statement; each use must acquire it and give it back with release, as
     * deleteAll does.
     */
    private final SharedSQLiteStatement deleteAdapter;

    public ResourceDaoImpl(MobileShopRoomDatabase_Impl database) {
        this.database = database;
        insertAdapter = new ResourceInsertAdapter(database);
        deleteAdapter = new ResourceDeleteAdapter(database);
    }

    /**
     * Package-level accessors let InsertAllCallable, a separate class in this package, reach the
     * private fields.
     */
    static RoomDatabase getDatabase(ResourceDaoImpl dao) {
        return dao.database;
    }

    static EntityInsertionAdapter getInsertAdapter(ResourceDaoImpl dao) {
        return dao.insertAdapter;
    }

    static SharedSQLiteStatement getDeleteAdapter(ResourceDaoImpl dao) {
        return dao.deleteAdapter;
    }

    @Override
    public final Object deleteAll(kotlin.coroutines.Continuation<? super Unit> continuation) {
        // Passing true routes the callable to Room's transaction executor, and the body still
        // opens its own transaction around the delete.
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public final Object call() {
                ResourceDaoImpl dao = ResourceDaoImpl.this;
                // The statement is acquired before the transaction starts and released in the
                // outer finally, so it is returned even when the delete or endTransaction throws.
                SupportSQLiteStatement statement = ResourceDaoImpl.getDeleteAdapter(dao).acquire();
                Unit result;
                try {
                    ResourceDaoImpl.getDatabase(dao).beginTransaction();
                    try {
                        // Removes every row; the affected count is discarded, and an empty table
                        // is not an error.
                        statement.executeUpdateDelete();
                        // This line is reached only when the delete did not throw; endTransaction
                        // then commits, and without this mark it rolls back.
                        ResourceDaoImpl.getDatabase(dao).setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        ResourceDaoImpl.getDatabase(dao).endTransaction();
                    }
                } finally {
                    ResourceDaoImpl.getDeleteAdapter(dao).release(statement);
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public final Object insertAll(ArrayList list, kotlin.coroutines.Continuation continuation) {
        InsertAllCallable callable = new InsertAllCallable(this, list);
        return CoroutinesRoom.execute(database, true, callable, continuation);
    }

    @Override
    public final Object getAll(kotlin.coroutines.Continuation<? super List<ResourceEntity>> continuation) {
        // The second argument is the number of bind parameters, zero here because the query has no
        // placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM resource", 0);
        CancellationSignal signal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable() {
            @Override
            public final Object call() {
                RoomDatabase db = ResourceDaoImpl.getDatabase(ResourceDaoImpl.this);
                RoomSQLiteQuery sql = query;
                Cursor cursor = DBUtil.query(db, sql, false);
                ArrayList list;
                try {
                    // Indices are looked up by name once before the loop, so the mapping does not
                    // depend on column order; a missing column throws IllegalArgumentException.
                    int identifierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identifier");
                    int hashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
                    int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
                    int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int resourceHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resource_hash");
                    // Sized to the row count; an empty table yields an empty list, never null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String identifier = cursor.getString(identifierIndex);
                        String hash = cursor.getString(hashIndex);
                        String mimeType = cursor.getString(mimeTypeIndex);
                        int size = cursor.getInt(sizeIndex);
                        String url = cursor.getString(urlIndex);
                        String resourceHash = cursor.getString(resourceHashIndex);
                        // This six-column mapping is repeated in getByResourceHash and
                        // getByIdentifier and follows the insert adapter's bind order, so a schema
                        // change must touch all four places.
                        list.add(new ResourceEntity(identifier, hash, mimeType, size, url, resourceHash));
                    }
                } finally {
                    // Closing the cursor and releasing the query run even if mapping throws; the
                    // released query goes back to Room's pool and must not be used afterwards.
                    cursor.close();
                    sql.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public final Object getByResourceHash(String resourceHash, kotlin.coroutines.Continuation<? super List<ResourceEntity>> continuation) {
        // One placeholder means one argument slot, and the hash is bound at index 1 because bind
        // indices are one-based.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM resource WHERE resource_hash = ?", 1);
        query.bindString(1, resourceHash);
        CancellationSignal signal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable() {
            @Override
            public final Object call() {
                RoomDatabase db = ResourceDaoImpl.getDatabase(ResourceDaoImpl.this);
                RoomSQLiteQuery sql = query;
                Cursor cursor = DBUtil.query(db, sql, false);
                ArrayList list;
                try {
                    int identifierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identifier");
                    int hashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
                    int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
                    int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int resourceHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resource_hash");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String identifier = cursor.getString(identifierIndex);
                        String hash = cursor.getString(hashIndex);
                        String mimeType = cursor.getString(mimeTypeIndex);
                        int size = cursor.getInt(sizeIndex);
                        String url = cursor.getString(urlIndex);
                        String resourceHash = cursor.getString(resourceHashIndex);
                        list.add(new ResourceEntity(identifier, hash, mimeType, size, url, resourceHash));
                    }
                } finally {
                    cursor.close();
                    sql.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public final Object getFirstResourceHash(kotlin.coroutines.Continuation<? super String> continuation) {
        // GROUP BY collapses duplicate hashes to one row each, but with no ORDER BY the query does
        // not fix which group comes first. Rows a, a, b give the two groups a and b, and either
        // may be returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT resource_hash FROM resource GROUP BY resource_hash", 0);
        CancellationSignal signal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable() {
            @Override
            public final Object call() {
                RoomDatabase db = ResourceDaoImpl.getDatabase(ResourceDaoImpl.this);
                RoomSQLiteQuery sql = query;
                Cursor cursor = DBUtil.query(db, sql, false);
                try {
                    // Returns null when the table is empty or the first group's value is NULL;
                    // this projection has only column 0.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
                } finally {
                    cursor.close();
                    sql.release();
                }
            }
        }, continuation);
    }

    @Override
    public final Object getByIdentifier(String identifier, kotlin.coroutines.Continuation<? super ResourceEntity> continuation) {
        // LIMIT 1 keeps at most one row even if several share the identifier.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM resource WHERE identifier= ? LIMIT 1", 1);
        query.bindString(1, identifier);
        CancellationSignal signal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable() {
            @Override
            public final Object call() {
                RoomDatabase db = ResourceDaoImpl.getDatabase(ResourceDaoImpl.this);
                RoomSQLiteQuery sql = query;
                Cursor cursor = DBUtil.query(db, sql, false);
                ResourceEntity entity;
                try {
                    int identifierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identifier");
                    int hashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
                    int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
                    int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int resourceHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resource_hash");
                    // moveToFirst fails on an empty result, so an unknown identifier yields null
                    // rather than an exception.
                    if (cursor.moveToFirst()) {
                        String identifier = cursor.getString(identifierIndex);
                        String hash = cursor.getString(hashIndex);
                        String mimeType = cursor.getString(mimeTypeIndex);
                        int size = cursor.getInt(sizeIndex);
                        String url = cursor.getString(urlIndex);
                        String resourceHash = cursor.getString(resourceHashIndex);
                        entity = new ResourceEntity(identifier, hash, mimeType, size, url, resourceHash);
                    } else {
                        entity = null;
                    }
                } finally {
                    cursor.close();
                    sql.release();
                }
                return entity;
            }
        }, continuation);
    }
}
