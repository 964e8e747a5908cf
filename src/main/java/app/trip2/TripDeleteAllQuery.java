package app.trip2;

import persistence.Database;
import persistence.SharedStatement;

/**
 * Shared statement that empties the trip table.
 */
final class TripDeleteAllQuery extends SharedStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM trip";
    }

    public TripDeleteAllQuery(Database database) {
        super(database);
    }
}
