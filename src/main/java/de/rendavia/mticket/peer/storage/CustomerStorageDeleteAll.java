package de.rendavia.mticket.peer.storage;

/**
 * Delete statement that removes every customer_storage row.
 */
final class CustomerStorageDeleteAll extends androidx.room.SharedSQLiteStatement {

    /**
     * Instantiates a new customer storage delete all statement
     *
     * @param database database the statement belongs to
     */
    public CustomerStorageDeleteAll(androidx.room.RoomDatabase database) {
        super(database);
    }


    /**
     * Creates database query to delete all items
     *
     * @return delete all sql query
     */
    @Override
    public final String createQuery() {
        return "DELETE FROM customer_storage";
    }
}
