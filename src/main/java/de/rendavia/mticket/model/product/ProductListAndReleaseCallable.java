package de.rendavia.mticket.model.product;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * One-shot version of the list query: it releases its statement when call finishes, so the
 * instance must not be called a second time.
 */
final class ProductListAndReleaseCallable implements Callable {
    final ProductDaoImpl productDao;
    final androidx.room.RoomSQLiteQuery statement;

    ProductListAndReleaseCallable(ProductDaoImpl productDao, androidx.room.RoomSQLiteQuery queryStatement) {
        this.productDao = productDao;
        this.statement = queryStatement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Column lookup and row mapping are the same as in ProductListCallable, and null handling
        // matches the insert adapter's nullable columns.
        Cursor cursor = androidx.room.util.DBUtil.query(ProductDaoImpl.getDatabase(productDao), statement, false, null);
        try {
            int i = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "product_identifier");
            int i2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketName");
            int i3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketMatchingName");
            int i4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketDescription");
            int i5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketDescriptionHtml");
            int i6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "saleDateFrom");
            int i7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "saleDateTo");
            int i8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "anonymous");
            int i9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unsaleable");
            int i10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "instantValidityHint");
            int i11 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "divergentPriceHint");
            int i12 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "purchasableViaTimetable");
            int i13 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "externalId");
            int i14 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "storableAsFavorite");
            int i15 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "processChangeRelation");
            int i16 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "needsAuthentication");
            int i17 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "semesterType");
            int i18 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "startingPrice");
            int i19 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "currency");
            int i20 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "blocks");
            int i21 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextAction");
            int i22 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketSecurityEnabled");
            int i23 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketSecurityFallback");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String string = cursor.getString(i);
                String string2 = cursor.getString(i2);
                String string3 = cursor.getString(i3);
                String string4 = cursor.getString(i4);
                String string5 = cursor.isNull(i5) ? null : cursor.getString(i5);
                Long valueOf = cursor.isNull(i6) ? null : Long.valueOf(cursor.getLong(i6));
                Long valueOf2 = cursor.isNull(i7) ? null : Long.valueOf(cursor.getLong(i7));
                boolean z = cursor.getInt(i8) != 0;
                boolean z2 = cursor.getInt(i9) != 0;
                String string6 = cursor.isNull(i10) ? null : cursor.getString(i10);
                String string7 = cursor.isNull(i11) ? null : cursor.getString(i11);
                boolean z3 = cursor.getInt(i12) != 0;
                String string8 = cursor.isNull(i13) ? null : cursor.getString(i13);
                boolean z4 = cursor.getInt(i14) != 0;
                String string9 = cursor.isNull(i15) ? null : cursor.getString(i15);
                boolean z5 = cursor.getInt(i16) != 0;
                int i24 = cursor.getInt(i17);
                String string10 = cursor.isNull(i18) ? null : cursor.getString(i18);
                arrayList.add(new BaseProductEntity(string, string2, string3, string4, string5, valueOf, valueOf2, z, z2, string6, string7, z3, string8, z4, string9, z5, i24, string10, cursor.getString(i19), cursor.getString(i20), cursor.getString(i21), cursor.getInt(i22) != 0, cursor.getInt(i23) != 0));
            }
            return arrayList;
        } finally {
            cursor.close();
            // The statement is released together with the cursor, after the rows are read, and
            // this happens whether mapping succeeds or fails.
            statement.release();
        }
    }
}
