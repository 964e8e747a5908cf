/*
 * Turns a finished RequestTask into ResultCallback calls chosen by the HTTP status code, and lets
 * only one request run per listener at a time. execute starts a RequestTask with this listener as
 * its callback, and onResult or cancel clears the running-request slot so the next execute is
 * allowed.
 */
package app.http2;

import de.rendavia.mticket.request.RenteroRequest;

import tasks.RequestResult;
import tasks.RequestTask;

import java.net.HttpURLConnection;

public abstract class AbstractRequestListener<T> implements RequestTask.Callback<T> {
    private ResultCallback<T> callback;
    private RequestTask<T> currentRequest;

    protected AbstractRequestListener(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(RequestResult<T> result) {

        // Cleared first, so a callback may start a follow-up request through execute without
        // hitting the running-request guard.
        currentRequest = null;
        HttpResponse response = result.getResponse();
        int statusCode = response.getStatus().getStatusCode();
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                // A 200 with null data calls neither onSuccess nor onError.
                if (result.getData() != null) {
                    if (callback != null) {
                        callback.onSuccess(result.getData());
                    }
                }
                break;
            case HttpURLConnection.HTTP_NO_CONTENT:
                // do nothing
                break;
            // Any code other than 200 or 204 goes to onError with the full status, so its server
            // message and exception can be read.
            default:
                if (callback != null) {
                    callback.onError(result.getResponse().getStatus());
                }
        }

        // Catch responses without content
        if (result.getResponse().getStatus().getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public final void cancel() {
        // Only drops the reference so execute can be called again; nothing here stops the running
        // task.
        currentRequest = null;
    }

    /**
     * currentRequest is assigned after task.execute returns, so the guard covers calls made once
     * execute has come back.
     */
    public final void execute(RenteroRequest request, String tag) {
        if (currentRequest != null) {
            throw new IllegalStateException("A request is already running");
        }
        RequestTask<T> task = new RequestTask<>(this);
        task.execute(request, tag);
        currentRequest = task;
    }
}
