/*
 * Delivers a request's parsed result or its failure HttpResponseStatus.
 */
package app.http2;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(HttpResponseStatus error);
}
