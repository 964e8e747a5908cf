package mticket.database.resource;

import Db.Unit;

import T1.C_2;
import T1.j_2;
import T1.r_2;
import T1.w_2;

import android.database.Cursor;
import android.os.CancellationSignal;

import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ResourceDaoImpl implements ResourceDao {
    private final MobileShopRoomDatabase_Impl database;
    private final j_2<ResourceEntity> insertAdapter;
    private final C_2 deleteAdapter;

    public ResourceDaoImpl(MobileShopRoomDatabase_Impl database) {
        this.database = database;
        insertAdapter = new ResourceInsertAdapter(database);
        deleteAdapter = new ResourceDeleteAdapter(database);
    }

    static r_2 getDatabase(ResourceDaoImpl dao) {
        return dao.database;
    }

    static j_2 getInsertAdapter(ResourceDaoImpl dao) {
        return dao.insertAdapter;
    }

    static C_2 getDeleteAdapter(ResourceDaoImpl dao) {
        return dao.deleteAdapter;
    }

    @Override
    public final Object deleteAll(Hb.e_2<? super Unit> continuation) {
        // The statement is taken from the shared adapter and must be returned in the outer finally
        // block, even if the transaction throws.
        return T1.f_2.c(database, new Callable() {
            @Override
            public final Object call() {
                ResourceDaoImpl dao = ResourceDaoImpl.this;
                Y1.f_2 statement = ResourceDaoImpl.getDeleteAdapter(dao).b();
                Unit result;
                try {
                    ResourceDaoImpl.getDatabase(dao).c();
                    try {
                        statement.z();
                        // The commit is marked only after the delete succeeds. Without that mark,
                        // ending the transaction rolls the delete back.
                        ResourceDaoImpl.getDatabase(dao).x();
                        result = Unit.a;
                    } finally {
                        ResourceDaoImpl.getDatabase(dao).g();
                    }
                } finally {
                    ResourceDaoImpl.getDeleteAdapter(dao).d(statement);
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public final Object insertAll(ArrayList list, Hb.e_2 continuation) {
        InsertAllCallable callable = new InsertAllCallable(this, list);
        return T1.f_2.c(database, callable, continuation);
    }

    @Override
    public final Object getAll(Hb.e_2<? super List<ResourceEntity>> continuation) {
        // The query has no bind arguments, so the count is 0. The cancellation signal lets the
        // caller abort the read.
        w_2 query = w_2.g(0, "SELECT * FROM resource");
        CancellationSignal signal = new CancellationSignal();
        return T1.f_2.b(this.database, signal, new Callable() {
            @Override
            public final Object call() {
                r_2 db = ResourceDaoImpl.getDatabase(ResourceDaoImpl.this);
                w_2 sql = query;
                Cursor cursor = V1.b_2.b(db, sql, false);
                ArrayList list;
                try {
                    // Column indexes are resolved by name, so the mapping does not depend on the
                    // column order of SELECT *.
                    int identifierIndex = V1.a_2.b(cursor, "identifier");
                    int hashIndex = V1.a_2.b(cursor, "hash");
                    int mimeTypeIndex = V1.a_2.b(cursor, "mime_type");
                    int sizeIndex = V1.a_2.b(cursor, "size");
                    int urlIndex = V1.a_2.b(cursor, "url");
                    int resourceHashIndex = V1.a_2.b(cursor, "resource_hash");
                    // The list capacity is set from the row count, and an empty table gives an
                    // empty list rather than null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String identifier = cursor.getString(identifierIndex);
                        String hash = cursor.getString(hashIndex);
                        String mimeType = cursor.getString(mimeTypeIndex);
                        int size = cursor.getInt(sizeIndex);
                        String url = cursor.getString(urlIndex);
                        String resourceHash = cursor.getString(resourceHashIndex);
                        list.add(new ResourceEntity(size, identifier, hash, mimeType, url, resourceHash));
                    }
                } finally {
                    // The cursor is closed and the query released even when mapping throws, so
                    // neither leaks.
                    cursor.close();
                    sql.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public final Object getByResourceHash(String resourceHash, Hb.e_2<? super List<ResourceEntity>> continuation) {
        // There is one bind argument, a resource_hash value, and an empty list is returned when
        // nothing matches.
        w_2 query = w_2.g(1, "SELECT * FROM resource WHERE resource_hash = ?");
        query.x(1, resourceHash);
        CancellationSignal signal = new CancellationSignal();
        return T1.f_2.b(this.database, signal, new Callable() {
            @Override
            public final Object call() {
                r_2 db = ResourceDaoImpl.getDatabase(ResourceDaoImpl.this);
                w_2 sql = query;
                Cursor cursor = V1.b_2.b(db, sql, false);
                ArrayList list;
                try {
                    int identifierIndex = V1.a_2.b(cursor, "identifier");
                    int hashIndex = V1.a_2.b(cursor, "hash");
                    int mimeTypeIndex = V1.a_2.b(cursor, "mime_type");
                    int sizeIndex = V1.a_2.b(cursor, "size");
                    int urlIndex = V1.a_2.b(cursor, "url");
                    int resourceHashIndex = V1.a_2.b(cursor, "resource_hash");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String identifier = cursor.getString(identifierIndex);
                        String hash = cursor.getString(hashIndex);
                        String mimeType = cursor.getString(mimeTypeIndex);
                        int size = cursor.getInt(sizeIndex);
                        String url = cursor.getString(urlIndex);
                        String resourceHash = cursor.getString(resourceHashIndex);
                        list.add(new ResourceEntity(size, identifier, hash, mimeType, url, resourceHash));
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
    public final Object getFirstResourceHash(Hb.e_2<? super String> continuation) {
        // GROUP BY collapses duplicate hashes. Only the first group is read, and which one comes
        // first depends on the database because there is no ORDER BY.
        w_2 query = w_2.g(0, "SELECT resource_hash FROM resource GROUP BY resource_hash");
        CancellationSignal signal = new CancellationSignal();
        return T1.f_2.b(this.database, signal, new Callable() {
            @Override
            public final Object call() {
                r_2 db = ResourceDaoImpl.getDatabase(ResourceDaoImpl.this);
                w_2 sql = query;
                Cursor cursor = V1.b_2.b(db, sql, false);
                try {
                    // Returns null for an empty table or a null hash value in the first row.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
                } finally {
                    cursor.close();
                    sql.release();
                }
            }
        }, continuation);
    }

    @Override
    public final Object getByIdentifier(String identifier, Hb.e_2<? super ResourceEntity> continuation) {
        // LIMIT 1 returns at most one row, so lookup by identifier yields a single entity.
        w_2 query = w_2.g(1, "SELECT * FROM resource WHERE identifier= ? LIMIT 1");
        query.x(1, identifier);
        CancellationSignal signal = new CancellationSignal();
        return T1.f_2.b(this.database, signal, new Callable() {
            @Override
            public final Object call() {
                r_2 db = ResourceDaoImpl.getDatabase(ResourceDaoImpl.this);
                w_2 sql = query;
                Cursor cursor = V1.b_2.b(db, sql, false);
                ResourceEntity entity;
                try {
                    int identifierIndex = V1.a_2.b(cursor, "identifier");
                    int hashIndex = V1.a_2.b(cursor, "hash");
                    int mimeTypeIndex = V1.a_2.b(cursor, "mime_type");
                    int sizeIndex = V1.a_2.b(cursor, "size");
                    int urlIndex = V1.a_2.b(cursor, "url");
                    int resourceHashIndex = V1.a_2.b(cursor, "resource_hash");
                    if (cursor.moveToFirst()) {
                        String identifier = cursor.getString(identifierIndex);
                        String hash = cursor.getString(hashIndex);
                        String mimeType = cursor.getString(mimeTypeIndex);
                        int size = cursor.getInt(sizeIndex);
                        String url = cursor.getString(urlIndex);
                        String resourceHash = cursor.getString(resourceHashIndex);
                        entity = new ResourceEntity(size, identifier, hash, mimeType, url, resourceHash);
                    } else {
                        // An unknown identifier yields null instead of throwing.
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
