/*
 * A SQL method call read from a plain argument map whose results are stored rather than sent at
 * once. Success and error land in a per-call ResultCollector. Afterwards the caller either passes
 * the stored error to a j_2.d_2 object through replyError, or adds a success or error entry to a
 * list it is building.
 */
package app.sqlite;

import ja.j_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MapMethodCall extends SqlMethodCall {
    final Map<String, Object> arguments;
    final ResultCollector collector;
    final boolean noResult;

    public MapMethodCall(final Map<String, Object> arguments, final boolean noResult) {
        this.collector = new ResultCollector();
        this.arguments = arguments;
        // The noResult flag is given explicitly and replaces the base class lookup of a noResult
        // argument.
        this.noResult = noResult;
    }

    @Override
    public final <T> T argument(final String s) {
        return (T)this.arguments.get(s);
    }

    @Override
    public final String method() {
        return (String)this.arguments.get("method");
    }

    @Override
    public final boolean isNoResult() {
        return this.noResult;
    }

    @Override
    protected final MethodResult resultSink() {
        return this.collector;
    }

    @Override
    public final boolean hasTransactionId() {
        return this.arguments.containsKey("transactionId");
    }

    public final void replyError(final j_2.d_2 result) {
        final ResultCollector collector = this.collector;
        result.c(collector.errorCode, collector.errorMessage, collector.errorDetails);
    }

    /**
     * Appends a map whose error key holds the stored code, message and data; with noResult set
     * nothing is appended. Fields that were never set go in as null.
     */
    public final void addErrorEnvelope(final ArrayList<Object> list) {
        if (this.noResult) {
            return;
        }
        final HashMap<Object, HashMap<Object, Object>> hashMap = new HashMap<Object, HashMap<Object, Object>>();
        final HashMap hashMap2 = new HashMap();
        final ResultCollector collector = this.collector;
        hashMap2.put("code", collector.errorCode);
        hashMap2.put("message", collector.errorMessage);
        hashMap2.put("data", collector.errorDetails);
        hashMap.put("error", hashMap2);
        list.add(hashMap);
    }

    /**
     * Appends a map whose result key holds the stored value, or nothing when noResult is set, so
     * only calls that want results take a place in the list.
     */
    public final void addSuccessEnvelope(final ArrayList<Object> list) {
        if (this.noResult) {
            return;
        }
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("result", this.collector.result);
        list.add(hashMap);
    }

    public final class ResultCollector implements MethodResult {
        HashMap errorDetails;
        String errorCode;
        String errorMessage;
        Serializable result;

        @Override
        public final void error(final String errorMessage, final HashMap errorDetails) {
            // The code is always sqlite_error; only the message and details vary.
            this.errorCode = "sqlite_error";
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public final void success(final Serializable result) {
            this.result = result;
        }
    }
}
