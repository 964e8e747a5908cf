package app.location.db;

import kotlin.Unit;

import T1.C_2;
import T1.j_2;
import T1.r_2;
import T1.w_2;

import android.database.Cursor;

import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;
import de.rendavia.mticket.model.location.Location2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LocationDaoImpl implements LocationDao {
    private final MobileShopRoomDatabase_Impl database;
    private final j_2<Location2> insertionAdapter;
    private final C_2 deleteByIdStatement;
    private final C_2 deleteAllStatement;

    public LocationDaoImpl(MobileShopRoomDatabase_Impl mobileShopRoomDatabase_Impl) {
        this.database = mobileShopRoomDatabase_Impl;
        this.insertionAdapter = new LocationInsertionAdapter(mobileShopRoomDatabase_Impl);
        // The deletion adapter is created but never kept.
        new LocationDeletionAdapter(mobileShopRoomDatabase_Impl);
        this.deleteByIdStatement = new LocationDeleteByIdStatement(mobileShopRoomDatabase_Impl);
        this.deleteAllStatement = new LocationDeleteAllStatement(mobileShopRoomDatabase_Impl);
    }

    static r_2 getDatabase(LocationDaoImpl locationDaoImpl) {
        return locationDaoImpl.database;
    }

    static j_2 getInsertionAdapter(LocationDaoImpl locationDaoImpl) {
        return locationDaoImpl.insertionAdapter;
    }

    static C_2 getDeleteByIdStatement(LocationDaoImpl locationDaoImpl) {
        return locationDaoImpl.deleteByIdStatement;
    }

    static C_2 getDeleteAllStatement(LocationDaoImpl locationDaoImpl) {
        return locationDaoImpl.deleteAllStatement;
    }

    @Override
    public final Object deleteAll(kotlin.coroutines.Continuation<? super Unit> continuation) {
        Callable callable = new Callable() {
            @Override // java.util.concurrent.Callable
            public final Object call() {
                // The statement is acquired before the transaction starts and released in the
                // outer finally block. It is handed back even when beginning the transaction
                // throws.
                final Y1.f_2 statement = LocationDaoImpl.getDeleteAllStatement(LocationDaoImpl.this).b();
                try {
                    LocationDaoImpl.getDatabase(LocationDaoImpl.this).c();
                    try {
                        statement.z();
                        // Marked successful only after the delete has run. The inner finally block
                        // ends the transaction, which rolls it back if an exception skipped this
                        // line.
                        LocationDaoImpl.getDatabase(LocationDaoImpl.this).x();
                        final Unit unit = Unit.INSTANCE;
                        return unit;
                    } finally {
                        LocationDaoImpl.getDatabase(LocationDaoImpl.this).g();
                    }
                } finally {
                    LocationDaoImpl.getDeleteAllStatement(LocationDaoImpl.this).d(statement);
                }
            }
        };
        return T1.f_2.c(this.database, callable, continuation);
    }

    @Override
    public final Object insertAll(ArrayList locations, kotlin.coroutines.Continuation continuation) {
        LocationInsertAllCallable callable = new LocationInsertAllCallable(this, locations);
        return T1.f_2.c(this.database, callable, continuation);
    }

    @Override
    public final Object deleteById(String id, kotlin.coroutines.Continuation<? super Unit> continuation) {
        Callable callable = new Callable() {
            @Override // java.util.concurrent.Callable
            public final Object call() {
                final Y1.f_2 statement = LocationDaoImpl.getDeleteByIdStatement(LocationDaoImpl.this).b();
                // The id is bound before the transaction begins. Index 1 matches the single
                // placeholder in the delete statement.
                statement.x(1, id);
                try {
                    LocationDaoImpl.getDatabase(LocationDaoImpl.this).c();
                    try {
                        statement.z();
                        LocationDaoImpl.getDatabase(LocationDaoImpl.this).x();
                        final Unit unit = Unit.INSTANCE;
                        return unit;
                    } finally {
                        LocationDaoImpl.getDatabase(LocationDaoImpl.this).g();
                    }
                } finally {
                    LocationDaoImpl.getDeleteByIdStatement(LocationDaoImpl.this).d(statement);
                }
            }
        };
        return T1.f_2.c(this.database, callable, continuation);
    }

    @Override
    public final gc.e_2<List<Location2>> getAll() {
        // The query takes no arguments, so it is acquired with zero bind slots. Newest rows come
        // first, ordered by time descending.
        final w_2 statement = w_2.g(0, "SELECT * FROM location ORDER BY time DESC");
        // Watching the "location" table means the stream emits a fresh list after every insert or
        // delete made through this class.
        return T1.f_2.a(this.database, new String[]{"location"}, new Callable() {
            @Override // java.util.concurrent.Callable
            public final Object call() {
                Cursor cursor = V1.b_2.b(LocationDaoImpl.getDatabase(LocationDaoImpl.this), statement, false);
                ArrayList<Location2> list;
                try {
                    int idIndex = V1.a_2.b(cursor, "id");
                    int typeIndex = V1.a_2.b(cursor, "type");
                    int nameIndex = V1.a_2.b(cursor, "name");
                    int regionIndex = V1.a_2.b(cursor, "region");
                    int completeNameIndex = V1.a_2.b(cursor, "complete_name");
                    int latIndex = V1.a_2.b(cursor, "lat");
                    int lonIndex = V1.a_2.b(cursor, "lon");
                    int timeIndex = V1.a_2.b(cursor, "time");
                    // The list is presized from the row count. An empty table yields an empty
                    // list, never null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(idIndex);
                        int type = cursor.getInt(typeIndex);
                        String name = cursor.getString(nameIndex);
                        // Region is read as null when the column is NULL. This mirrors how the
                        // insertion adapter binds it.
                        String region = cursor.isNull(regionIndex) ? null : cursor.getString(regionIndex);
                        String completeName = cursor.getString(completeNameIndex);
                        float lat = cursor.getFloat(latIndex);
                        float lon = cursor.getFloat(lonIndex);
                        long time = cursor.getLong(timeIndex);
                        list.add(new Location2(lat, lon, type, time, id, name, region, completeName));
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            // Releases the query once this callable is collected.
            @Override
            protected final void finalize() {
                statement.release();
            }
        });
    }
}
