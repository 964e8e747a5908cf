package de.rendavia.mticket.peer.storage;

/**
 * Receives a loaded customer storage entry on the main thread; null when nothing is stored.
 */
public interface GetStorageCallback<T> {

    /**
     * Implementations must accept null, which stands for an absent entry.
     */
    void onLoaded(T result);
}
