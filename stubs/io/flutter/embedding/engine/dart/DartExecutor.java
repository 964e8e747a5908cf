// Stand-in for the Flutter embedding (io.flutter), which no package registry serves: only the members this project calls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;

/**
 * The engine's messenger. The Dart code of the host app is not part of this build: its end of the channels is
 * {@link #getHostMessenger()}, through which a caller sends what the Dart side would send and sets handlers for what
 * the plugins send to it.
 */
public class DartExecutor implements BinaryMessenger {
    private final DartMessenger platform;
    private final DartMessenger host;

    public DartExecutor() {
        DartMessenger[] ends = DartMessenger.pair();
        platform = ends[0];
        host = ends[1];
    }

    public BinaryMessenger getBinaryMessenger() {
        return platform;
    }

    /** The end of every channel where the host app's Dart code would stand. */
    public BinaryMessenger getHostMessenger() {
        return host;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        platform.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        platform.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        platform.setMessageHandler(channel, handler);
    }
}
