// Stand-in for the Flutter embedding (io.flutter), which no package registry serves: only the members this project calls.
package io.flutter.plugin.common;

import android.util.Log;

/** Named channel for plain messages in both directions, each answered by a reply (as Pigeon's APIs use it). */
public final class BasicMessageChannel<T> {
    private static final String TAG = "BasicMessageChannel";

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message) {
        send(message, null);
    }

    public void send(T message, Reply<T> callback) {
        // A reply that fails to decode throws here; Flutter catches and logs it.
        messenger.send(name, codec.encodeMessage(message),
                callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMessage(codec.decodeMessage(message), answer -> reply.reply(codec.encodeMessage(answer)));
            } catch (RuntimeException e) {
                Log.e(TAG + "#" + name, "Failed to handle message", e);
                reply.reply(null);
            }
        });
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
