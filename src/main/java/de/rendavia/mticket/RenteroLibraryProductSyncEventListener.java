package de.rendavia.mticket;

/**
 * Told when a product (manifest) sync has finished or failed with a status.
 */
public interface RenteroLibraryProductSyncEventListener {
    void onProductSyncFinished();

    /**
     * The int status describes why the product sync failed.
     */
    void onProductSyncFailed(int status);
}
