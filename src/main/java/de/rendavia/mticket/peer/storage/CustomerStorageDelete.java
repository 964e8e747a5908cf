package de.rendavia.mticket.peer.storage;

/**
 * Delete statement for a single customer_storage row, matched by name.
 */
final class CustomerStorageDelete extends T1.C_2 {

    /**
     * Instantiates a new customer storage delete statement
     *
     * @param database database the statement belongs to
     */
    public CustomerStorageDelete(T1.r_2 database) {
        super(database);
    }


    /**
     * Creates database query to delete the entry with the given name
     *
     * @return delete sql query
     */
    @Override
    public final String c() {
        return "DELETE FROM customer_storage WHERE name = ?";
    }
}
