package de.rendavia.mticket.model.product;

/**
 * Binds one BaseProductEntity to the 23 placeholders of the product insert; parameter index N must
 * match the Nth column listed in createQuery.
 */
final class ProductInsertAdapter extends androidx.room.EntityInsertionAdapter<BaseProductEntity> {
    @Override // androidx.room.EntityInsertionAdapter
    protected final void bind(androidx.sqlite.db.SupportSQLiteStatement sqlStatement, BaseProductEntity obj) {
        BaseProductEntity baseProductEntity2 = obj;
        sqlStatement.bindString(1, baseProductEntity2.getProductIdentifier());
        sqlStatement.bindString(2, baseProductEntity2.getTicketName());
        sqlStatement.bindString(3, baseProductEntity2.getTicketMatchingName());
        sqlStatement.bindString(4, baseProductEntity2.getTicketDescription());
        // Nullable columns get an explicit bindNull so a reused pooled statement never keeps a
        // value from the previous row.
        if (baseProductEntity2.getTicketDescriptionHtml() == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, baseProductEntity2.getTicketDescriptionHtml());
        }
        if (baseProductEntity2.getSaleDateFrom() == null) {
            sqlStatement.bindNull(6);
        } else {
            // Sale dates are stored as INTEGER; a null boxed Long becomes SQL NULL rather than
            // being unboxed and throwing.
            sqlStatement.bindLong(6, baseProductEntity2.getSaleDateFrom().longValue());
        }
        if (baseProductEntity2.getSaleDateTo() == null) {
            sqlStatement.bindNull(7);
        } else {
            sqlStatement.bindLong(7, baseProductEntity2.getSaleDateTo().longValue());
        }
        // Booleans are stored as 0/1 integers; the readers turn any nonzero value back into true.
        sqlStatement.bindLong(8, baseProductEntity2.isAnonymous() ? 1L : 0L);
        sqlStatement.bindLong(9, baseProductEntity2.isUnsaleable() ? 1L : 0L);
        if (baseProductEntity2.getInstantValidityHint() == null) {
            sqlStatement.bindNull(10);
        } else {
            sqlStatement.bindString(10, baseProductEntity2.getInstantValidityHint());
        }
        if (baseProductEntity2.getDivergentPriceHint() == null) {
            sqlStatement.bindNull(11);
        } else {
            sqlStatement.bindString(11, baseProductEntity2.getDivergentPriceHint());
        }
        sqlStatement.bindLong(12, baseProductEntity2.isPurchasableViaTimetable() ? 1L : 0L);
        if (baseProductEntity2.getExternalId() == null) {
            sqlStatement.bindNull(13);
        } else {
            sqlStatement.bindString(13, baseProductEntity2.getExternalId());
        }
        sqlStatement.bindLong(14, baseProductEntity2.isStorableAsFavorite() ? 1L : 0L);
        if (baseProductEntity2.getProcessChangeRelation() == null) {
            sqlStatement.bindNull(15);
        } else {
            sqlStatement.bindString(15, baseProductEntity2.getProcessChangeRelation());
        }
        sqlStatement.bindLong(16, baseProductEntity2.isNeedsAuthentication() ? 1L : 0L);
        // semesterType is a primitive int and is always bound, never NULL.
        sqlStatement.bindLong(17, baseProductEntity2.getSemesterType());
        if (baseProductEntity2.getStartingPrice() == null) {
            sqlStatement.bindNull(18);
        } else {
            sqlStatement.bindString(18, baseProductEntity2.getStartingPrice());
        }
        // Currency, blocks and nextAction are bound without a null check, so the entity must
        // supply non-null values here.
        sqlStatement.bindString(19, baseProductEntity2.getCurrency());
        sqlStatement.bindString(20, baseProductEntity2.getBlocks());
        sqlStatement.bindString(21, baseProductEntity2.getNextAction());
        sqlStatement.bindLong(22, baseProductEntity2.isTicketSecurityEnabled() ? 1L : 0L);
        sqlStatement.bindLong(23, baseProductEntity2.isTicketSecurityFallback() ? 1L : 0L);
    }

    public ProductInsertAdapter(androidx.room.RoomDatabase stateHolder) {
        super(stateHolder);
    }

    @Override // androidx.room.SharedSQLiteStatement
    protected final String createQuery() {
        // OR ABORT makes a duplicate key fail the statement instead of replacing the stored row.
        return "INSERT OR ABORT INTO `product` (`product_identifier`,`ticketName`,`ticketMatchingName`,`ticketDescription`,`ticketDescriptionHtml`,`saleDateFrom`,`saleDateTo`,`anonymous`,`unsaleable`,`instantValidityHint`,`divergentPriceHint`,`purchasableViaTimetable`,`externalId`,`storableAsFavorite`,`processChangeRelation`,`needsAuthentication`,`semesterType`,`startingPrice`,`currency`,`blocks`,`nextAction`,`ticketSecurityEnabled`,`ticketSecurityFallback`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
