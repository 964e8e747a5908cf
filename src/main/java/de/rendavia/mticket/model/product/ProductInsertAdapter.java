/*
 * Writes a BaseProductEntity as one row of the product table. createQuery names 23 columns with
 * one placeholder each, and bind fills positions 1 to 23 in that same order. Nullable values
 * become SQL NULL, booleans become 1 or 0, and sale dates become longs. Because of INSERT OR
 * ABORT, a constraint violation fails the insert instead of replacing an existing row.
 */
package de.rendavia.mticket.model.product;

final class ProductInsertAdapter extends androidx.room.EntityInsertionAdapter<BaseProductEntity> {
    @Override // androidx.room.EntityInsertionAdapter
    protected final void bind(androidx.sqlite.db.SupportSQLiteStatement sqlStatement, BaseProductEntity entity) {
        // Each index is the column's position in createQuery, so adding or reordering a column
        // means changing both methods. Columns bound without a null check, such as this one, must
        // always have a value.
        sqlStatement.bindString(1, entity.getProductIdentifier());
        sqlStatement.bindString(2, entity.getTicketName());
        sqlStatement.bindString(3, entity.getTicketMatchingName());
        sqlStatement.bindString(4, entity.getTicketDescription());
        // Optional text columns get an explicit bindNull, since these getters may return null.
        if (entity.getTicketDescriptionHtml() == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, entity.getTicketDescriptionHtml());
        }
        if (entity.getSaleDateFrom() == null) {
            sqlStatement.bindNull(6);
        } else {
            // Sale dates are stored as plain longs; a missing date stays NULL rather than becoming
            // 0.
            sqlStatement.bindLong(6, entity.getSaleDateFrom().longValue());
        }
        if (entity.getSaleDateTo() == null) {
            sqlStatement.bindNull(7);
        } else {
            sqlStatement.bindLong(7, entity.getSaleDateTo().longValue());
        }
        // Booleans are stored as 1 or 0, and the list callables turn them back with != 0.
        sqlStatement.bindLong(8, entity.isAnonymous() ? 1L : 0L);
        sqlStatement.bindLong(9, entity.isUnsaleable() ? 1L : 0L);
        if (entity.getInstantValidityHint() == null) {
            sqlStatement.bindNull(10);
        } else {
            sqlStatement.bindString(10, entity.getInstantValidityHint());
        }
        if (entity.getDivergentPriceHint() == null) {
            sqlStatement.bindNull(11);
        } else {
            sqlStatement.bindString(11, entity.getDivergentPriceHint());
        }
        sqlStatement.bindLong(12, entity.isPurchasableViaTimetable() ? 1L : 0L);
        if (entity.getExternalId() == null) {
            sqlStatement.bindNull(13);
        } else {
            sqlStatement.bindString(13, entity.getExternalId());
        }
        sqlStatement.bindLong(14, entity.isStorableAsFavorite() ? 1L : 0L);
        if (entity.getProcessChangeRelation() == null) {
            sqlStatement.bindNull(15);
        } else {
            sqlStatement.bindString(15, entity.getProcessChangeRelation());
        }
        sqlStatement.bindLong(16, entity.isNeedsAuthentication() ? 1L : 0L);
        // The int semesterType is widened to a long; it has no null form.
        sqlStatement.bindLong(17, entity.getSemesterType());
        if (entity.getStartingPrice() == null) {
            sqlStatement.bindNull(18);
        } else {
            sqlStatement.bindString(18, entity.getStartingPrice());
        }
        // Currency, blocks and nextAction are bound without a null check, so the entity must
        // provide all three.
        sqlStatement.bindString(19, entity.getCurrency());
        sqlStatement.bindString(20, entity.getBlocks());
        sqlStatement.bindString(21, entity.getNextAction());
        sqlStatement.bindLong(22, entity.isTicketSecurityEnabled() ? 1L : 0L);
        sqlStatement.bindLong(23, entity.isTicketSecurityFallback() ? 1L : 0L);
    }

    public ProductInsertAdapter(androidx.room.RoomDatabase stateHolder) {
        super(stateHolder);
    }

    @Override // androidx.room.SharedSQLiteStatement
    protected final String createQuery() {
        // The column list and placeholder count must stay in step with the bind positions above.
        return "INSERT OR ABORT INTO `product` (`product_identifier`,`ticketName`,`ticketMatchingName`,`ticketDescription`,`ticketDescriptionHtml`,`saleDateFrom`,`saleDateTo`,`anonymous`,`unsaleable`,`instantValidityHint`,`divergentPriceHint`,`purchasableViaTimetable`,`externalId`,`storableAsFavorite`,`processChangeRelation`,`needsAuthentication`,`semesterType`,`startingPrice`,`currency`,`blocks`,`nextAction`,`ticketSecurityEnabled`,`ticketSecurityFallback`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
