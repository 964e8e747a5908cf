package de.rendavia.mticket.peer.storage;

/**
 * Update statement that replaces the json_map of the row with the given name.
 */
final class CustomerStorageUpdate extends androidx.room.SharedSQLiteStatement {

    /**
     * Instantiates a new customer storage update statement
     *
     * @param database database the statement belongs to
     */
    public CustomerStorageUpdate(androidx.room.RoomDatabase database) {
        super(database);
    }

    /**
     * Creates database query for updating the customer storage
     *
     * @return query
     */
    @Override
    public final String createQuery() {
        // Placeholder 1 is the new json_map and placeholder 2 is the name.
        return "UPDATE customer_storage " +
            "SET json_map = ? " +
            "WHERE name = ? ";
    }

}
