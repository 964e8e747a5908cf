/*
 * Writes TicketMetaEntity objects into the ticket_meta table for Room. createQuery supplies one
 * INSERT OR REPLACE statement with 26 placeholders, and bind fills those placeholders from a
 * single entity before each execution. The index used in each bind call must match the column's
 * position in the column list, because nothing checks the names.
 */
package de.rendavia.mticket.peer.ticket;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TicketMetaInsertionAdapter extends EntityInsertionAdapter {
    @Override
    protected final String createQuery() {
        // OR REPLACE makes a row that collides with an existing key or unique value overwrite the
        // old row instead of failing the insert. The 26 column names and the 26 question marks are
        // paired by position.
        return "INSERT OR REPLACE INTO `ticket_meta` (`meta_id`,`purchase_id`,`title`,`description`,`anonymous`,`customer_code`,`validity_begin`,`validity_end`,`display_validity_end`,`display_ticket_template_end`,`valid_date_time`,`purchase_timestamp`,`distribution_method`,`next_actions`,`price`,`vat`,`currency`,`device_identifier`,`activation`,`return_trip_validity_begin`,`return_trip_validity_end`,`has_template`,`loading`,`download_error`,`ticket_security_enabled`,`ticket_security_fallback`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object item) {
        // The item must be a TicketMetaEntity; anything else fails this cast with
        // ClassCastException.
        TicketMetaEntity entity = (TicketMetaEntity) item;
        // Columns bound with bindString or bindLong and no null branch, like these, are read from
        // getters that the code treats as always having a value.
        statement.bindString(1, entity.getMetaId());
        statement.bindString(2, entity.getPurchaseId());
        statement.bindString(3, entity.getTitle());
        // Nullable text columns take an explicit bindNull, so the stored value is SQL NULL rather
        // than a string.
        if (entity.getDescription() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getDescription());
        }
        // booleans are stored as 0/1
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
        // The return-trip bounds are boxed Longs: null becomes SQL NULL, and any other value is
        // unboxed for bindLong.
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
    }

    /**
     * The database is handed to Room's base adapter, which uses it to compile the statement from
     * createQuery.
     */
    public TicketMetaInsertionAdapter(RoomDatabase stateHolder) {
        super(stateHolder);
    }
}
