package de.rendavia.mticket.peer.storage;

/**
 * Delete statement that removes every customer_storage row.
 */
final class CustomerStorageDeleteAll extends T1.C_2 {

    /**
     * Instantiates a new customer storage delete all statement
     *
     * @param database database the statement belongs to
     */
    public CustomerStorageDeleteAll(T1.r_2 database) {
        super(database);
    }


    /**
     * Creates database query to delete all items
     *
     * @return delete all sql query
     */
    @Override
    public final String c() {
        return "DELETE FROM customer_storage";
    }
}
