/*
 * Runs one AbstractHttpRequest on an AsyncTask and reports to a ResultListener. doInBackground
 * wraps the data and last response, or a caught exception or OutOfMemoryError, in an HttpResult;
 * onPostExecute drops cancelled or null results and sends the rest to onFailure or onResult.
 */
package net.jalvovia;

import android.os.AsyncTask;

import app.errors2.DataException;
import app.http2.AbstractHttpRequest;
import app.http2.HttpResponse;
import de.rendavia.mticket.common.Logger;

public final class HttpRequestTask<T> extends AsyncTask {
    protected static String tag = "HttpRequestTask";
    private final ResultListener<T> listener;

    public interface ResultListener<T> {
        void onFailure();

        void onResult(HttpResult<T> httpResult);
    }

    public HttpRequestTask(ResultListener<T> listener) {
        if (listener == null) {
            throw new NullPointerException("listener == null");
        }
        this.listener = listener;
    }

    public final void start(AbstractHttpRequest<T> request, String tag2) {
        // tag is static, so each start replaces the tag seen by every task, including ones already
        // running.
        tag = "HttpRequestTask-".concat(tag2);
        execute(new AbstractHttpRequest[]{request});
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        AbstractHttpRequest<T> request = ((AbstractHttpRequest<T>[]) params)[0];
        try {
            T data = request.execute(tag);
            if (!isCancelled()) {
                return new HttpResult<>(data, request.getLastResponse());
            }
            // A request cancelled while running is disconnected and yields null, which
            // onPostExecute ignores.
            request.disconnect();
            return null;
        } catch (Exception e) {
            Logger.logErrorWithTrace("HttpRequestTask", e.getClass().getSimpleName() + ": " + e.getMessage(), e);
            return new HttpResult<>(null, new HttpResponse(e));
        } catch (OutOfMemoryError er) {
            Logger.logStackTrace("HttpRequestTask", er);
            return new HttpResult<>(null, new HttpResponse(er));
        }
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object o) {
        HttpResult<T> result = (HttpResult<T>) o;
        if (isCancelled() || result == null) {
            return;
        }
        // Only DataException errors go to onFailure; other failures still reach onResult, with
        // null data and the error held in the response.
        if (result.getResponse().getStatus().getError() instanceof DataException) {
            this.listener.onFailure();
        } else {
            this.listener.onResult(result);
        }
    }
}
