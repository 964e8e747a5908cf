// Stand-in for the Flutter embedding (io.flutter), which no package registry serves: only the members this project calls.
package io.flutter.plugin.common;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Named channel for a stream of events to the other side. The other side starts the stream with the method call
 * "listen" and stops it with "cancel"; each event then comes as a success or error envelope, and the end of the
 * stream as an empty message.
 */
public final class EventChannel {
    private static final String TAG = "EventChannel";

    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public EventChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            private EventSink activeSink;

            @Override
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = codec.decodeMethodCall(message);
                if ("listen".equals(call.method)) {
                    if (activeSink != null) {
                        // An exception thrown by this onCancel goes up out of onMessage in this
                        // stub, so the new stream is never opened; Flutter catches and logs it,
                        // then goes on to open the new stream.
                        handler.onCancel(null);
                    }
                    EventSink sink = new EventSink() {
                        @Override
                        public void success(Object event) {
                            if (activeSink == this) {
                                messenger.send(name, codec.encodeSuccessEnvelope(event));
                            }
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            if (activeSink == this) {
                                messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                            }
                        }

                        @Override
                        public void endOfStream() {
                            if (activeSink == this) {
                                messenger.send(name, null);
                            }
                        }
                    };
                    activeSink = sink;
                    try {
                        handler.onListen(call.arguments, sink);
                        reply.reply(codec.encodeSuccessEnvelope(null));
                    } catch (RuntimeException e) {
                        activeSink = null;
                        Log.e(TAG + "#" + name, "Failed to open event stream", e);
                        reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                    }
                } else if ("cancel".equals(call.method)) {
                    if (activeSink == null) {
                        reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                        return;
                    }
                    activeSink = null;
                    try {
                        handler.onCancel(call.arguments);
                        reply.reply(codec.encodeSuccessEnvelope(null));
                    } catch (RuntimeException e) {
                        Log.e(TAG + "#" + name, "Failed to close event stream", e);
                        reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                    }
                } else {
                    reply.reply(null);
                }
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
