package de.rendavia.mticket.peer.storage;

/**
 * Delete statement for a single customer_storage row, matched by name.
 */
final class CustomerStorageDelete extends androidx.room.SharedSQLiteStatement {

    /**
     * Instantiates a new customer storage delete statement
     *
     * @param database database the statement belongs to
     */
    public CustomerStorageDelete(androidx.room.RoomDatabase database) {
        super(database);
    }


    /**
     * Creates database query to delete the entry with the given name
     *
     * @return delete sql query
     */
    @Override
    public final String createQuery() {
        return "DELETE FROM customer_storage WHERE name = ?";
    }
}
