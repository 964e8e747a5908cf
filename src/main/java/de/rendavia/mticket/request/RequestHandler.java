/*
 * Runs one HTTP request in an HttpRequestTask and sends its result to a RequestResultCallback.
 * executeWithName starts the task, and the task then calls back onRequestResult or onAuthRequired,
 * which clear the task, run doCleanup and then handle the result or start authentication. cancel()
 * is final: once it has been called, later results are dropped and the handler cannot run another
 * request. Subclasses adjust behavior through the hooks onRequestFailed, handleHttpError, doAuth
 * and doCleanup.
 */
package de.rendavia.mticket.request;

import android.os.AsyncTask;

import de.rendavia.mticket.Cancelable;
import de.rendavia.ticketkauf.service.HttpRequestTask;
import de.rendavia.ticketkauf.service.HttpTaskResult;

public abstract class RequestHandler<T> implements HttpRequestTask.OnRequestResultListener<T>, Cancelable {

    private static final String TAG = "RequestHandler";
    /**
     * Non-null only while a request is running; the result callbacks and cancel() set it back to
     * null.
     */
    private HttpRequestTask<T> mTask;
    private RequestResultCallback<T> mRequestResultCallback;
    /**
     * Once set to true it is never reset, so each handler instance supports at most one request
     * that gets cancelled.
     */
    private boolean mCancelled = false;

    protected RequestHandler(RequestResultCallback<T> requestResultCallback) {
        mRequestResultCallback = requestResultCallback;
    }

    public RequestHandler<T> executeWithName(BaseHttpRequest<T> request, String requestName) {
        if (mTask != null) {
            throw new IllegalStateException("A request is already running");
        }
        if (mCancelled) {
            throw new IllegalStateException("Task is cancelled");
        }
        // The handler passes itself as the listener, so the task's results come back through
        // onRequestResult and onAuthRequired.
        HttpRequestTask<T> task = new HttpRequestTask<>(RequestHandler.this);
        task.executeWithName(request, requestName);
        mTask = task;
        return this;
    }

    public void cancel() {
        mCancelled = true;
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
            // doCleanup runs only if a task was running, so cancelling an idle handler does not
            // trigger cleanup.
            doCleanup();
        }
    }

    public boolean isRunning() {
        if (mTask == null) {
            return false;
        }
        // A task that exists but has FINISHED still counts as not running, even if its result
        // callback has not run yet.
        return mTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    @Override
    public final void onRequestResult(HttpTaskResult<T> data) {
        // The check drops results that arrive after cancel(), since cancel(true) does not stop a
        // result that is already on its way.
        if (!mCancelled) {
            mTask = null;
            doCleanup();
            handleResult(data);
        }
    }

    @Override
    public final void onAuthRequired() {
        if (!mCancelled) {
            mTask = null;
            doCleanup();
            doAuth();
        }
    }

    protected void handleResult(HttpTaskResult<T> data) {
        // Status 200 with an object leads to onSuccess; 200 without one goes to onRequestFailed;
        // 204 gives onSuccess(null); any other code first calls handleHttpError and then
        // onRequestFailed as well.
        if (handleResponseStatus(data.getResponse())) {
            if (data.getResponseObject() != null) {
                if (mRequestResultCallback != null) {
                    mRequestResultCallback.onSuccess(data.getResponseObject());
                }
            } else {
                onRequestFailed(data);
            }
        } else {
            if (data.getResponse().getHttpResponseStatus().getStatusCode() == HttpResponseStatus.OK_NO_CONTENT) {
                if (mRequestResultCallback != null) {
                    mRequestResultCallback.onSuccess(null);
                }
            } else {
                onRequestFailed(data);
            }
        }
    }

    protected void onRequestFailed(HttpTaskResult<T> data) {
        //noop
    }

    /**
     * Handles generic HTTP Status information, returning a {@code boolean} identifying whether the response was successful.
     * <p>
     * {@link HttpResponseStatus#OK} {@code true}</br>
     * {@link HttpResponseStatus#OK_NO_CONTENT} {@code false}</br>
     * Other {@code false} and {@link #handleHttpError(BaseHttpResponse)} is invoked.
     */
    private boolean handleResponseStatus(BaseHttpResponse response) {
        // Example: status 500 reaches default, so onError gets the status and the method returns
        // false.
        switch (response.getHttpResponseStatus().getStatusCode()) {
            case HttpResponseStatus.OK:
                return true;

            case HttpResponseStatus.OK_NO_CONTENT:
                break;

            default:
                handleHttpError(response);
                break;
        }
        return false;
    }

    /**
     * The callback is optional; a null callback means errors are ignored here.
     */
    protected void handleHttpError(BaseHttpResponse response) {
        if (mRequestResultCallback != null) {
            mRequestResultCallback.onError(response.getHttpResponseStatus());
        }
    }

    protected void doAuth() {
        // no-op
    }

    protected void doCleanup() {
        // no-op
    }

    public HttpRequestTask<T> getTask() {
        return mTask;
    }

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }
}
