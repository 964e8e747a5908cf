// Stand-in for the Flutter embedding (io.flutter), which no package registry serves: only the members this project calls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One end of the engine's message pipe: what it sends reaches the handler set on the same channel at the other end,
 * and that handler's reply comes back to the sender's callback. A message for a channel without handler is answered
 * with an empty reply, as Flutter does.
 */
final class DartMessenger implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private DartMessenger peer;

    static DartMessenger[] pair() {
        DartMessenger platform = new DartMessenger();
        DartMessenger host = new DartMessenger();
        platform.peer = host;
        host.peer = platform;
        return new DartMessenger[] {platform, host};
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        // Synchronous: the handler and its reply run before send returns; Flutter delivers later
        // and catches a handler's exception.
        peer.dispatch(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private void dispatch(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        AtomicBoolean done = new AtomicBoolean();
        handler.onMessage(message, reply -> {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
            if (callback != null) {
                if (reply != null) {
                    reply.rewind();
                }
                callback.reply(reply);
            }
        });
    }
}
