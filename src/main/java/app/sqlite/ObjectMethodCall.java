/*
 * A SQL method call backed by an i_2 object for its method name and arguments. Through
 * ResultWrapper, it forwards each success or error at once to the j_2.d_2 result given at
 * construction.
 */
package app.sqlite;

import ja.i_2;
import ja.j_2;

import java.io.Serializable;
import java.util.HashMap;

public final class ObjectMethodCall extends SqlMethodCall {
    final i_2 call;
    public final ResultWrapper resultWrapper;

    public ObjectMethodCall(final i_2 call, final j_2.d_2 result) {
        this.call = call;
        this.resultWrapper = new ResultWrapper(result);
    }

    @Override
    public final <T> T argument(final String s) {
        return this.call.a(s);
    }

    @Override
    public final String method() {
        return this.call.a;
    }

    @Override
    protected final MethodResult resultSink() {
        return this.resultWrapper;
    }

    @Override
    public final boolean hasTransactionId() {
        return this.call.b("transactionId");
    }

    final class ResultWrapper implements MethodResult {
        final j_2.d_2 result;

        ResultWrapper(final j_2.d_2 result) {
            this.result = result;
        }

        @Override
        public final void error(final String s, final HashMap hashMap) {
            // Every error is sent with the fixed code sqlite_error, followed by the message and
            // the detail map.
            this.result.c("sqlite_error", s, hashMap);
        }

        @Override
        public final void success(final Serializable serializable) {
            this.result.a(serializable);
        }
    }
}
