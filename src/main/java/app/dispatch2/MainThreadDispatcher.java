/*
 * Runs each dispatched InvokeRunnable on the Android main thread through an asynchronous Handler.
 * Its messages are not held back by synchronization barriers.
 */
package app.dispatch2;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadDispatcher implements SocketClient.Dispatcher {
    private final Handler handler;

    public MainThreadDispatcher() {
        handler = Handler.createAsync(Looper.getMainLooper());
    }

    @Override
    public final void dispatch(InvokeRunnable invokeRunnable) {
        handler.post(invokeRunnable);
    }
}
