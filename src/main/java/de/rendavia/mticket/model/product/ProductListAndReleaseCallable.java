/*
 * Runs a Room query against the product table and maps each row to a BaseProductEntity, returning
 * an ArrayList. It looks up every column position by name once, then reads each row: nullable
 * columns are checked with isNull, and integer flags become booleans with != 0. After the cursor
 * closes the query is released in a finally block, so each instance is meant for a single call;
 * ProductListCallable keeps its query for repeated calls instead.
 */
package de.rendavia.mticket.model.product;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class ProductListAndReleaseCallable implements Callable {
    final ProductDaoImpl productDao;
    /**
     * The callable owns this query from construction on, so the caller must not release it as
     * well.
     */
    final androidx.room.RoomSQLiteQuery statement;

    ProductListAndReleaseCallable(ProductDaoImpl productDao, androidx.room.RoomSQLiteQuery queryStatement) {
        this.productDao = productDao;
        this.statement = queryStatement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // The false argument keeps the cursor as returned without copying it into memory, and null
        // passes no cancellation signal.
        Cursor cursor = androidx.room.util.DBUtil.query(ProductDaoImpl.getDatabase(productDao), statement, false, null);
        try {
            // A column missing from the result makes getColumnIndexOrThrow throw before any row is
            // read; the finally block still closes the cursor and releases the query.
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
            // Sized from the row count; an empty result yields an empty list, never null.
            ArrayList products = new ArrayList(cursor.getCount());
            // The cursor starts before the first row, so each moveToNext advances to the next row
            // until none remain.
            while (cursor.moveToNext()) {
                String productIdentifier = cursor.getString(productIdentifierIndex);
                String ticketName = cursor.getString(ticketNameIndex);
                String ticketMatchingName = cursor.getString(ticketMatchingNameIndex);
                String ticketDescription = cursor.getString(ticketDescriptionIndex);
                // The isNull check keeps SQL NULL distinct from real values. Without it, a NULL
                // saleDateFrom could come back as 0L, a real timestamp at the epoch.
                String ticketDescriptionHtml = cursor.isNull(ticketDescriptionHtmlIndex) ? null : cursor.getString(ticketDescriptionHtmlIndex);
                Long saleDateFrom = cursor.isNull(saleDateFromIndex) ? null : Long.valueOf(cursor.getLong(saleDateFromIndex));
                Long saleDateTo = cursor.isNull(saleDateToIndex) ? null : Long.valueOf(cursor.getLong(saleDateToIndex));
                // Any non-zero integer reads as true, for example 1 gives true and 0 gives false,
                // matching the 1 and 0 that ProductInsertAdapter writes.
                boolean anonymous = cursor.getInt(anonymousIndex) != 0;
                boolean unsaleable = cursor.getInt(unsaleableIndex) != 0;
                String instantValidityHint = cursor.isNull(instantValidityHintIndex) ? null : cursor.getString(instantValidityHintIndex);
                String divergentPriceHint = cursor.isNull(divergentPriceHintIndex) ? null : cursor.getString(divergentPriceHintIndex);
                boolean purchasableViaTimetable = cursor.getInt(purchasableViaTimetableIndex) != 0;
                // externalId stays null when the column is NULL, just as the insert adapter bound
                // it.
                String externalId = cursor.isNull(externalIdIndex) ? null : cursor.getString(externalIdIndex);
                boolean storableAsFavorite = cursor.getInt(storableAsFavoriteIndex) != 0;
                String processChangeRelation = cursor.isNull(processChangeRelationIndex) ? null : cursor.getString(processChangeRelationIndex);
                boolean needsAuthentication = cursor.getInt(needsAuthenticationIndex) != 0;
                // semesterType has no null check; an integer column is read directly.
                int semesterType = cursor.getInt(semesterTypeIndex);
                String startingPrice = cursor.isNull(startingPriceIndex) ? null : cursor.getString(startingPriceIndex);
                // The last five columns are read inline. Currency, blocks and nextAction are taken
                // without null checks, because the insert adapter always binds a value for them.
                products.add(new BaseProductEntity(productIdentifier, ticketName, ticketMatchingName, ticketDescription, ticketDescriptionHtml, saleDateFrom, saleDateTo, anonymous, unsaleable, instantValidityHint, divergentPriceHint, purchasableViaTimetable, externalId, storableAsFavorite, processChangeRelation, needsAuthentication, semesterType, startingPrice, cursor.getString(currencyIndex), cursor.getString(blocksIndex), cursor.getString(nextActionIndex), cursor.getInt(ticketSecurityEnabledIndex) != 0, cursor.getInt(ticketSecurityFallbackIndex) != 0));
            }
            return products;
        } finally {
            // The cursor is closed before the query is released, and both happen whether mapping
            // succeeds or throws.
            cursor.close();
            statement.release();
        }
    }
}
