package de.rendavia.mticket.request;

/**
 * Reports the result of a request: data on success, status on error.
 */
public interface RequestResultCallback<T> {

    void onSuccess(T result);

    void onError(HttpResponseStatus httpResponseStatus);

}
