/*
 * Runs a Room query against the product table and maps every row to a BaseProductEntity in an
 * ArrayList. Nullable columns are checked with isNull, and integer flags become booleans with !=
 * 0. Each call closes its cursor, but the query is kept, so the same instance can run again to
 * produce fresh results; the query is released only when the instance is finalized.
 */
package de.rendavia.mticket.model.product;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class ProductListCallable implements Callable {
    final ProductDaoImpl productDao;
    /**
     * This query is kept for the life of the callable and is reused by every call until finalize
     * releases it.
     */
    final androidx.room.RoomSQLiteQuery statement;

    ProductListCallable(ProductDaoImpl productDao, androidx.room.RoomSQLiteQuery queryStatement) {
        this.productDao = productDao;
        this.statement = queryStatement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Opens a new cursor on each call. false means the cursor is not copied into memory, and
        // null passes no cancellation signal.
        Cursor cursor = androidx.room.util.DBUtil.query(ProductDaoImpl.getDatabase(productDao), statement, false, null);
        try {
            // Column positions are resolved by name on every call; a missing column throws, and
            // the finally block still closes the cursor.
            int productIdentifierIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "product_identifier");
            int ticketNameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketName");
            int ticketMatchingNameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketMatchingName");
            int ticketDescriptionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketDescription");
            int ticketDescriptionHtmlIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketDescriptionHtml");
            int saleDateFromIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "saleDateFrom");
            int saleDateToIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "saleDateTo");
            int anonymousIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "anonymous");
            int unsaleableIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unsaleable");
            int instantValidityHintIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "instantValidityHint");
            int divergentPriceHintIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "divergentPriceHint");
            int purchasableViaTimetableIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "purchasableViaTimetable");
            int externalIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "externalId");
            int storableAsFavoriteIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "storableAsFavorite");
            int processChangeRelationIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "processChangeRelation");
            int needsAuthenticationIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "needsAuthentication");
            int semesterTypeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "semesterType");
            int startingPriceIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "startingPrice");
            int currencyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "currency");
            int blocksIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "blocks");
            int nextActionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextAction");
            int ticketSecurityEnabledIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketSecurityEnabled");
            int ticketSecurityFallbackIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ticketSecurityFallback");
            // Capacity is the row count, so zero rows give an empty list rather than null.
            ArrayList products = new ArrayList(cursor.getCount());
            // The loop advances from before the first row and stops once moveToNext reports no
            // further row.
            while (cursor.moveToNext()) {
                String productIdentifier = cursor.getString(productIdentifierIndex);
                String ticketName = cursor.getString(ticketNameIndex);
                String ticketMatchingName = cursor.getString(ticketMatchingNameIndex);
                String ticketDescription = cursor.getString(ticketDescriptionIndex);
                // isNull keeps a NULL html description as null instead of passing it on as a
                // value.
                String ticketDescriptionHtml = cursor.isNull(ticketDescriptionHtmlIndex) ? null : cursor.getString(ticketDescriptionHtmlIndex);
                // Without the isNull check, a NULL sale date could become 0L, a real timestamp at
                // the epoch, so the check keeps the two apart.
                Long saleDateFrom = cursor.isNull(saleDateFromIndex) ? null : Long.valueOf(cursor.getLong(saleDateFromIndex));
                Long saleDateTo = cursor.isNull(saleDateToIndex) ? null : Long.valueOf(cursor.getLong(saleDateToIndex));
                // A stored 1 reads as true and 0 as false; any other non-zero value would also
                // read as true.
                boolean anonymous = cursor.getInt(anonymousIndex) != 0;
                boolean unsaleable = cursor.getInt(unsaleableIndex) != 0;
                String instantValidityHint = cursor.isNull(instantValidityHintIndex) ? null : cursor.getString(instantValidityHintIndex);
                String divergentPriceHint = cursor.isNull(divergentPriceHintIndex) ? null : cursor.getString(divergentPriceHintIndex);
                boolean purchasableViaTimetable = cursor.getInt(purchasableViaTimetableIndex) != 0;
                // externalId and the other optional strings keep null for NULL columns, matching
                // the insert adapter's bindNull.
                String externalId = cursor.isNull(externalIdIndex) ? null : cursor.getString(externalIdIndex);
                boolean storableAsFavorite = cursor.getInt(storableAsFavoriteIndex) != 0;
                String processChangeRelation = cursor.isNull(processChangeRelationIndex) ? null : cursor.getString(processChangeRelationIndex);
                boolean needsAuthentication = cursor.getInt(needsAuthenticationIndex) != 0;
                // semesterType is read as a plain int with no null handling.
                int semesterType = cursor.getInt(semesterTypeIndex);
                String startingPrice = cursor.isNull(startingPriceIndex) ? null : cursor.getString(startingPriceIndex);
                // The trailing columns are read inline. Currency, blocks and nextAction get no
                // null check, because the insert adapter never stores NULL in them.
                products.add(new BaseProductEntity(productIdentifier, ticketName, ticketMatchingName, ticketDescription, ticketDescriptionHtml, saleDateFrom, saleDateTo, anonymous, unsaleable, instantValidityHint, divergentPriceHint, purchasableViaTimetable, externalId, storableAsFavorite, processChangeRelation, needsAuthentication, semesterType, startingPrice, cursor.getString(currencyIndex), cursor.getString(blocksIndex), cursor.getString(nextActionIndex), cursor.getInt(ticketSecurityEnabledIndex) != 0, cursor.getInt(ticketSecurityFallbackIndex) != 0));
            }
            return products;
        } finally {
            // Only the cursor is closed here; the query must stay usable for later calls.
            cursor.close();
        }
    }

    @Override // java.lang.Object
    protected final void finalize() {
        statement.release();
    }
}
