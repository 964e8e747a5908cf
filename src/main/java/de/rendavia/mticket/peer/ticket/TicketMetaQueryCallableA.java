/*
 * Runs a prepared Room query against the database of a TicketMetaDaoImpl and turns every returned
 * row into a TicketMetaEntity. call() opens a cursor and resolves the 26 ticket_meta column
 * positions by name once. It then walks the rows, mapping SQL NULL to Java null for nullable text
 * and number fields and mapping integer flags to booleans. The cursor is closed on every exit from
 * call(), while the query object stays held until this callable is finalized, when it is released.
 */
package de.rendavia.mticket.peer.ticket;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each call() runs the stored query afresh, so repeated calls each read the current table
 * contents.
 */
final class TicketMetaQueryCallableA implements Callable<List<TicketMetaEntity>> {
    /**
     * Used only to reach its database through TicketMetaDaoImpl.getDatabase.
     */
    final TicketMetaDaoImpl dao;
    /**
     * Owned by this callable: it carries the SQL and its bound arguments, and it is released in
     * finalize, not at the end of call().
     */
    final RoomSQLiteQuery query;

    TicketMetaQueryCallableA(TicketMetaDaoImpl ticketMetaDaoImpl, RoomSQLiteQuery query) {
        this.dao = ticketMetaDaoImpl;
        this.query = query;
    }

    @Override
    public final List<TicketMetaEntity> call() {
        // Passing false as the last argument tells Room not to copy the cursor into memory, so
        // rows are read straight from the database cursor.
        Cursor cursor = DBUtil.query(TicketMetaDaoImpl.getDatabase(this.dao), this.query, false);

        try {
            // Positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
            // if the result lacks any of these names, so the query must select all 26 columns,
            // though their order in the result does not matter.
            int metaIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "meta_id");
            int purchaseIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_id");
            int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int anonymousColumn = CursorUtil.getColumnIndexOrThrow(cursor, "anonymous");
            int customerCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "customer_code");
            int validityBeginColumn = CursorUtil.getColumnIndexOrThrow(cursor, "validity_begin");
            int validityEndColumn = CursorUtil.getColumnIndexOrThrow(cursor, "validity_end");
            int displayValidityEndColumn = CursorUtil.getColumnIndexOrThrow(cursor, "display_validity_end");
            int displayTicketTemplateEndColumn = CursorUtil.getColumnIndexOrThrow(cursor, "display_ticket_template_end");
            int validDateTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "valid_date_time");
            int purchaseTimestampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_timestamp");
            int distributionMethodColumn = CursorUtil.getColumnIndexOrThrow(cursor, "distribution_method");
            int nextActionsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "next_actions");
            int priceColumn = CursorUtil.getColumnIndexOrThrow(cursor, "price");
            int vatColumn = CursorUtil.getColumnIndexOrThrow(cursor, "vat");
            int currencyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
            int deviceIdentifierColumn = CursorUtil.getColumnIndexOrThrow(cursor, "device_identifier");
            int activationColumn = CursorUtil.getColumnIndexOrThrow(cursor, "activation");
            int returnTripValidityBeginColumn = CursorUtil.getColumnIndexOrThrow(cursor, "return_trip_validity_begin");
            int returnTripValidityEndColumn = CursorUtil.getColumnIndexOrThrow(cursor, "return_trip_validity_end");
            int hasTemplateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "has_template");
            int loadingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "loading");
            int downloadErrorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "download_error");
            int ticketSecurityEnabledColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_security_enabled");
            int ticketSecurityFallbackColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_security_fallback");
            // Sized from the row count so that adding every row needs no regrowth; an empty result
            // yields an empty list rather than null.
            ArrayList<TicketMetaEntity> entities = new ArrayList<>(cursor.getCount());

            // The cursor starts before the first row, so the first moveToNext lands on row one,
            // and the loop ends after the last row.
            while (cursor.moveToNext()) {
                String metaId = cursor.getString(metaIdColumn);
                String purchaseId = cursor.getString(purchaseIdColumn);
                String title = cursor.getString(titleColumn);
                String description;
                // Checked with isNull first so that a SQL NULL becomes Java null instead of being
                // read as text; the same pattern covers every nullable column below.
                if (cursor.isNull(descriptionColumn)) {
                    description = null;
                } else {
                    description = cursor.getString(descriptionColumn);
                }

                boolean anonymous;
                // Flags are stored as integers, and any non-zero value reads as true: 1 gives
                // true, 0 gives false, and a stray 2 would also give true.
                if (cursor.getInt(anonymousColumn) != 0) {
                    anonymous = true;
                } else {
                    anonymous = false;
                }

                // Non-nullable columns such as this one are read without an isNull check.
                String customerCode = cursor.getString(customerCodeColumn);
                long validityBegin = cursor.getLong(validityBeginColumn);
                long validityEnd = cursor.getLong(validityEndColumn);
                long displayValidityEnd = cursor.getLong(displayValidityEndColumn);
                long displayTicketTemplateEnd = cursor.getLong(displayTicketTemplateEndColumn);
                String validDateTime;
                if (cursor.isNull(validDateTimeColumn)) {
                    validDateTime = null;
                } else {
                    validDateTime = cursor.getString(validDateTimeColumn);
                }

                long purchaseTimestamp = cursor.getLong(purchaseTimestampColumn);
                String distributionMethod = cursor.getString(distributionMethodColumn);
                String nextActions = cursor.getString(nextActionsColumn);
                String price;
                if (cursor.isNull(priceColumn)) {
                    price = null;
                } else {
                    price = cursor.getString(priceColumn);
                }

                String vat;
                if (cursor.isNull(vatColumn)) {
                    vat = null;
                } else {
                    vat = cursor.getString(vatColumn);
                }

                String currency;
                if (cursor.isNull(currencyColumn)) {
                    currency = null;
                } else {
                    currency = cursor.getString(currencyColumn);
                }

                String deviceIdentifier;
                if (cursor.isNull(deviceIdentifierColumn)) {
                    deviceIdentifier = null;
                } else {
                    deviceIdentifier = cursor.getString(deviceIdentifierColumn);
                }

                String activation = cursor.getString(activationColumn);
                // A boxed Long rather than a long, so that an absent return-trip bound stays null
                // instead of becoming a number.
                Long returnTripValidityBegin;
                if (cursor.isNull(returnTripValidityBeginColumn)) {
                    returnTripValidityBegin = null;
                } else {
                    returnTripValidityBegin = cursor.getLong(returnTripValidityBeginColumn);
                }

                Long returnTripValidityEnd;
                if (cursor.isNull(returnTripValidityEndColumn)) {
                    returnTripValidityEnd = null;
                } else {
                    returnTripValidityEnd = cursor.getLong(returnTripValidityEndColumn);
                }

                boolean hasTemplate;
                if (cursor.getInt(hasTemplateColumn) != 0) {
                    hasTemplate = true;
                } else {
                    hasTemplate = false;
                }

                boolean loading;
                if (cursor.getInt(loadingColumn) != 0) {
                    loading = true;
                } else {
                    loading = false;
                }

                boolean downloadError;
                if (cursor.getInt(downloadErrorColumn) != 0) {
                    downloadError = true;
                } else {
                    downloadError = false;
                }

                boolean ticketSecurityEnabled;
                if (cursor.getInt(ticketSecurityEnabledColumn) != 0) {
                    ticketSecurityEnabled = true;
                } else {
                    ticketSecurityEnabled = false;
                }

                boolean ticketSecurityFallback;
                if (cursor.getInt(ticketSecurityFallbackColumn) != 0) {
                    ticketSecurityFallback = true;
                } else {
                    ticketSecurityFallback = false;
                }

                // Values are passed by position, so their order here must follow
                // TicketMetaEntity's constructor. Two same-typed values such as validityBegin and
                // validityEnd would still compile if swapped and would land in the wrong fields.
                TicketMetaEntity entity = new TicketMetaEntity(metaId, purchaseId, title, description, anonymous, customerCode, validityBegin, validityEnd, displayValidityEnd, displayTicketTemplateEnd, validDateTime, purchaseTimestamp, distributionMethod, nextActions, price, vat, currency, deviceIdentifier, activation, returnTripValidityBegin, returnTripValidityEnd, hasTemplate, loading, downloadError, ticketSecurityEnabled, ticketSecurityFallback);
                entities.add(entity);
            }

            return entities;
        } finally {
            // Runs on every exit, including a throw from a column lookup, so the cursor is not
            // left open; the query itself is not released here.
            cursor.close();
        }
    }

    /**
     * The query goes back to Room's shared pool only when the garbage collector finalizes this
     * callable, so call() can run any number of times before then.
     */
    @Override
    protected final void finalize() {
        this.query.release();
    }
}
