package de.rendavia.mticket.peer.storage;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Receives the outcome of deleting from the customer storage: the number of deleted rows, or the
 * HTTP status of a failed request.
 */
public interface DeleteStorageCallback {

    /**
     * Zero is a valid result: the request succeeded but nothing was deleted.
     */
    void onDeleted(int deleted);

    void onError(HttpResponseStatus status);
}
