/*
 * Room insertion adapter that writes a StorageEntity's name and data into the two customer_storage
 * columns.
 */
package de.rendavia.mticket.peer.storage;

final class CustomerStorageInsert extends androidx.room.EntityInsertionAdapter {


    @Override
    protected final String createQuery() {
        // OR ABORT makes a constraint conflict fail the insert instead of replacing the existing
        // row.
        return "INSERT OR ABORT INTO `customer_storage` (`name`,`json_map`) VALUES (?,?)";
    }

    @Override
    protected final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        StorageEntity storageEntity = (StorageEntity) entity;

        // Bind indices follow the column list: the name goes first, then json_map.
        statement.bindString(1, storageEntity.getStorageName());
        statement.bindString(2, storageEntity.getData());
    }

    /**
     * Instantiates a new customer storage insert statement
     *
     * @param database database the statement belongs to
     */
    public CustomerStorageInsert(androidx.room.RoomDatabase database) {
        super(database);
    }
}
