package de.rendavia.mticket;

/**
 * Callback pair that marks the start and the end of a customer storage sync.
 */
public interface RenteroLibraryCustomerStorageSyncEventListener {
    void onCustomerStorageSyncStarted();

    void onCustomerStorageSyncFinished();
}
