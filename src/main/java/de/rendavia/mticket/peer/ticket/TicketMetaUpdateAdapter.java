/*
 * Writes a whole TicketMetaEntity back to its ticket_meta row through Room, matching the row by
 * meta_id. createQuery supplies the UPDATE with 27 placeholders, and bind fills them from the
 * entity. Room calls bind once for each entity it updates, so the column order in the statement
 * text and the binding order must stay in step.
 */
package de.rendavia.mticket.peer.ticket;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class TicketMetaUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    @Override
    protected final String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict abort the statement. The column order here
        // fixes placeholder indexes 1 to 26 used in bind, and index 27 is the WHERE key.
        return "UPDATE OR ABORT `ticket_meta` SET `meta_id` = ?,`purchase_id` = ?,`title` = ?,`description` = ?,`anonymous` = ?,`customer_code` = ?,`validity_begin` = ?,`validity_end` = ?,`display_validity_end` = ?,`display_ticket_template_end` = ?,`valid_date_time` = ?,`purchase_timestamp` = ?,`distribution_method` = ?,`next_actions` = ?,`price` = ?,`vat` = ?,`currency` = ?,`device_identifier` = ?,`activation` = ?,`return_trip_validity_begin` = ?,`return_trip_validity_end` = ?,`has_template` = ?,`loading` = ?,`download_error` = ?,`ticket_security_enabled` = ?,`ticket_security_fallback` = ? WHERE `meta_id` = ?";
    }

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object item) {
        // The cast assumes Room only hands this adapter TicketMetaEntity items; any other type
        // fails here with ClassCastException.
        TicketMetaEntity entity = (TicketMetaEntity) item;
        statement.bindString(1, entity.getMetaId());
        statement.bindString(2, entity.getPurchaseId());
        statement.bindString(3, entity.getTitle());
        // Nullable columns are bound as SQL NULL when their getter returns null, for example a
        // missing description leaves parameter 4 NULL; the remaining strings are bound directly.
        if (entity.getDescription() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getDescription());
        }
        // Booleans are stored as integers, 1 for true and 0 for false, the same mapping used for
        // columns 22 to 26.
        statement.bindLong(5, entity.getAnonymous() ? 1L : 0L);
        statement.bindString(6, entity.getCustomerCode());
        statement.bindLong(7, entity.getValidityBegin());
        statement.bindLong(8, entity.getValidityEnd());
        statement.bindLong(9, entity.getDisplayValidityEnd());
        statement.bindLong(10, entity.getDisplayTicketTemplateEnd());
        if (entity.getValidDateTime() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, entity.getValidDateTime());
        }
        statement.bindLong(12, entity.getPurchaseTimestamp());
        statement.bindString(13, entity.getDistributionMethod());
        statement.bindString(14, entity.getNextActions());
        if (entity.getPrice() == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, entity.getPrice());
        }
        if (entity.getVat() == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, entity.getVat());
        }
        if (entity.getCurrency() == null) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, entity.getCurrency());
        }
        if (entity.getDeviceIdentifier() == null) {
            statement.bindNull(18);
        } else {
            statement.bindString(18, entity.getDeviceIdentifier());
        }
        statement.bindString(19, entity.getActivation());
        // The return-trip bounds are nullable longs: when either getter returns null, that column
        // gets NULL rather than a number.
        if (entity.getReturnTripValidityBegin() == null) {
            statement.bindNull(20);
        } else {
            statement.bindLong(20, entity.getReturnTripValidityBegin());
        }
        if (entity.getReturnTripValidityEnd() == null) {
            statement.bindNull(21);
        } else {
            statement.bindLong(21, entity.getReturnTripValidityEnd());
        }
        statement.bindLong(22, entity.getHasTemplate() ? 1L : 0L);
        statement.bindLong(23, entity.getLoading() ? 1L : 0L);
        statement.bindLong(24, entity.getHasDownloadError() ? 1L : 0L);
        statement.bindLong(25, entity.getTicketSecurityEnabled() ? 1L : 0L);
        statement.bindLong(26, entity.getTicketSecurityFallback() ? 1L : 0L);
        // Parameter 27 feeds the WHERE clause with the same meta_id as parameter 1, so the row is
        // found by its key and the key is rewritten unchanged.
        statement.bindString(27, entity.getMetaId());
    }

    public TicketMetaUpdateAdapter(RoomDatabase database) {
        super(database);
    }
}
