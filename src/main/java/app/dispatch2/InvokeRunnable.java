/*
 * Holds the arguments of one SocketClient delivery so that a Dispatcher can run it later, possibly
 * on another thread. run() passes the stored values unchanged to the static SocketClient.deliver.
 */
package app.dispatch2;

import java.nio.ByteBuffer;

public final class InvokeRunnable implements Runnable {
    public final SocketClient owner;
    public final String name;
    public final int code;
    public final SocketClient.Listener callback;
    public final ByteBuffer buffer;
    public final long timestamp;

    public InvokeRunnable(SocketClient socketClient, String name, int code, SocketClient.Listener callback, ByteBuffer buffer, long timestamp) {
        this.owner = socketClient;
        this.name = name;
        this.code = code;
        this.callback = callback;
        this.buffer = buffer;
        this.timestamp = timestamp;
    }

    @Override
    public final void run()
    {
        SocketClient.deliver(owner, name, code, callback, buffer, timestamp);
    }
}
