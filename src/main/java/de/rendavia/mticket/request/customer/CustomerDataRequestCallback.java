package de.rendavia.mticket.request.customer;

import de.rendavia.mticket.model.customer.CustomerData;
import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Receives the current customer's data, or the HTTP status of a failed request (-1 when no status
 * was received).
 */
public interface CustomerDataRequestCallback {

    void onSuccess(CustomerData customerData);

    /**
     * Treat -1 apart from real HTTP codes, since it means no status came back.
     */
    void onError(HttpResponseStatus httpResponseStatus);
}
