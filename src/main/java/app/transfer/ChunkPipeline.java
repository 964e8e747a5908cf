/*
 * Collects OkHttpClient.Builder setup steps by chaining each added ConfigLambda onto the current
 * handler, which starts as SelectorFunction kind 0, and holds a buffer size that defaults to 10.
 */
package app.transfer;

import auth.ConfigLambda;

import coroutine.cancel.ScopeMarker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;

public final class ChunkPipeline extends ScopeMarker {
    private Function1<? super OkHttpClient.Builder, Unit> handler = new SelectorFunction(0);
    private int bufferSize = 10;

    public final int getBufferSize() {
        return this.bufferSize;
    }

    public final Function1<OkHttpClient.Builder, Unit> getHandler() {
        return (Function1<OkHttpClient.Builder, Unit>) this.handler;
    }

    public final void addInterceptor(ConfigLambda configLambda) {
        Function1<? super OkHttpClient.Builder, Unit> function1 = this.handler;
        // Each call nests the previous chain inside a new SequencedFunction, so earlier steps are
        // kept, and three calls give three levels of nesting.
        this.handler = new SequencedFunction(function1, configLambda);
    }
}
