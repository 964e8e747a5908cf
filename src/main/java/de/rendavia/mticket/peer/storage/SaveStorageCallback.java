package de.rendavia.mticket.peer.storage;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Receives the outcome of saving into the customer storage: saved, or rejected by the server with
 * the data that was sent, the HTTP status and an optional message.
 */
public interface SaveStorageCallback<T> {

    void onSaved();

    /**
     * The message is optional, so implementations must cope without one.
     */
    void onRejected(T data, HttpResponseStatus status, String message);
}
