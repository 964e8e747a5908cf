package de.rendavia.mticket.peer.storage;

/**
 * Insert statement for customer_storage rows.
 */
final class CustomerStorageInsert extends T1.j_2 {


    @Override
    protected final String c() {
        // OR ABORT makes a second insert with an existing key fail instead of replacing the row.
        return "INSERT OR ABORT INTO `customer_storage` (`name`,`json_map`) VALUES (?,?)";
    }

    @Override
    protected final void e(Y1.f_2 statement, Object entity) {
        CustomerStorageRecord customerStorageRecord = (CustomerStorageRecord) entity;

        // Bind indexes match the column order in the statement: name is 1, json_map is 2.
        statement.x(1, customerStorageRecord.getName());
        statement.x(2, customerStorageRecord.getJsonMap());
    }

    /**
     * Instantiates a new customer storage insert statement
     *
     * @param database database the statement belongs to
     */
    public CustomerStorageInsert(T1.r_2 database) {
        super(database);
    }
}
