/*
 * Runs one BaseHttpRequest off the main thread and hands its outcome to a listener on the main
 * thread. doInBackground delegates to the static executeRequest. That method turns every Exception
 * or OutOfMemoryError into a result carrying an error response, and returns null when the task was
 * cancelled meanwhile. onPostExecute then routes results whose status holds an
 * AuthRequiredException to onAuthRequired and all others to onRequestResult.
 */
package de.rendavia.ticketkauf.service;

import android.os.AsyncTask;

import de.rendavia.mticket.Cancelable;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.exception.AuthRequiredException;
import de.rendavia.mticket.request.BaseHttpRequest;
import de.rendavia.mticket.request.BaseHttpResponse;

public class HttpRequestTask<T> extends AsyncTask<BaseHttpRequest<T>, Void, HttpTaskResult<T>>
        implements Cancelable {
    private static String TAG = "HttpRequestTask";
    /**
     * Static, so shared by all tasks: every executeWithName call overwrites it, and executeRequest
     * reads it when the request runs.
     */
    protected static String fullTAG = TAG;
    private final OnRequestResultListener<T> mListener;

    public interface OnRequestResultListener<T> {
        /**
         * Method is called if the response signals that an auth is required.
         */
        public void onAuthRequired();

        public void onRequestResult(HttpTaskResult<T> result);
    }

    public HttpRequestTask(OnRequestResultListener<T> listener) {
        super();

        // Rejecting null here lets onPostExecute call the listener without checks.
        if (listener == null) {
            throw new NullPointerException("listener == null");
        }

        this.mListener = listener;
    }

    public void executeWithName(BaseHttpRequest<T> request, String name) {
        fullTAG = TAG + "-" + name;
        super.execute(request);
    }

    protected HttpTaskResult<T> doInBackground(BaseHttpRequest<T>... params) {
        // Only the first request is run; extra arguments are ignored and an empty array throws.
        return executeRequest(params[0], this);
    }

    /**
     * Execute the request
     *
     * @param request the request object to be executed
     * @param cancel  checked after execution; if cancelled, the request is cancelled and null is returned
     * @return returns a HttpTaskResult<T> Object, or null if cancelled
     */
    public static <T> HttpTaskResult<T> executeRequest(BaseHttpRequest<T> request, Cancelable cancel) {
        T resultObj = null;
        HttpTaskResult<T> taskResult = null;
        try {
            resultObj = request.executeWithName(fullTAG);

            // Cancellation is checked only after the request has finished, so a cancelled task
            // still performs the request but delivers nothing.
            if (cancel != null && cancel.isCancelled()) {
                request.cancel();
            } else {
                taskResult = new HttpTaskResult<T>(resultObj, request.getResponse());
            }
        } catch (Exception e) {
            taskResult = new HttpTaskResult<T>(null, new BaseHttpResponse(e));
            LogCat.stackTrace(TAG, e.getClass().getSimpleName() + ": " + e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            taskResult = new HttpTaskResult<T>(null, new BaseHttpResponse(e));
            LogCat.stackTrace(TAG, e);
        }
        return taskResult;
    }

    protected void onPostExecute(HttpTaskResult<T> result) {
        // A null result means the task was cancelled during executeRequest, so nothing is
        // delivered.
        if (!this.isCancelled() && result != null) {
            if (result.getResponse().getHttpResponseStatus().getException() instanceof AuthRequiredException) {
                mListener.onAuthRequired();
            } else {
                mListener.onRequestResult(result);
            }

        }
    }

    public void cancel() {
        // Passing true lets AsyncTask interrupt the background thread while the request is
        // running.
        this.cancel(true);
    }
}
