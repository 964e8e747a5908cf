/*
 * Supplies the insert SQL and binds a TicketUserEntity's three fields for the adapter that
 * TicketUserDaoImpl.insertEntity uses.
 */
package de.rendavia.mticket.model.ticketuser;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

final class TicketUserInsertionAdapter extends EntityInsertionAdapter<TicketUserEntity> {
    @Override // androidx.room.EntityInsertionAdapter
    protected final String createQuery() {
        // nullif sends an id of 0 as NULL, so an entity with id 0 is never inserted with a literal
        // 0. OR IGNORE skips a row whose insert breaks a constraint.
        return "INSERT OR IGNORE INTO `ticket_user` (`id`,`data`,`icon`) VALUES (nullif(?, 0),?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    protected final void bind(SupportSQLiteStatement supportSQLiteStatement, TicketUserEntity ticketUserEntity) {
        TicketUserEntity ticketUserEntity2 = ticketUserEntity;
        supportSQLiteStatement.bindLong(1, ticketUserEntity2.getId());
        supportSQLiteStatement.bindString(2, ticketUserEntity2.getData());
        // hasIcon is stored as 1 or 0, the same encoding the update and the readers use.
        supportSQLiteStatement.bindLong(3, ticketUserEntity2.getHasIcon() ? 1L : 0L);
    }

    public TicketUserInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
