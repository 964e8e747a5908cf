/*
 * Answers Flutter method-channel calls: "check" returns the currently active transport names read
 * through the NetworkTransportReader, and any other method name is reported as not implemented.
 */
package app.network.monitor;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

final class NetworkStatusMethodHandler implements MethodChannel.MethodCallHandler {
    private final NetworkTransportReader networkReader;

    NetworkStatusMethodHandler(NetworkTransportReader networkReader) {
        this.networkReader = networkReader;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("check".equals(call.method)) {
            result.success(networkReader.getActiveTransports());
        } else {
            result.notImplemented();
        }
    }
}
