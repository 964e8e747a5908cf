/*
 * Streams network transport names to a Flutter event channel. Listening stores the sink, registers
 * a default-network callback and posts the current transports. Availability and capability changes
 * post freshly computed lists, while a loss schedules a delayed re-read. Lists reach the sink
 * through the main-looper handler, and a received broadcast pushes the active transports directly.
 * Cancelling unregisters the callback.
 */
package app.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;

public final class NetworkStatusStreamHandler extends BroadcastReceiver implements EventChannel.StreamHandler {
    /**
     * Bound to the main looper, so sink updates triggered by connectivity callbacks, which run off
     * the main thread, are delivered on the main thread.
     */
    private final Handler handler;
    private EventChannel.EventSink eventSink;
    private final NetworkTransportReader networkReader;
    private ConnectivityManager.NetworkCallback networkCallback;

    public NetworkStatusStreamHandler(Context context, NetworkTransportReader networkReader) {
        this.handler = new Handler(Looper.getMainLooper());
        this.networkReader = networkReader;
    }

    /**
     * Reads the active network at the moment it runs, so a delayed call reports the state after a
     * loss has settled rather than when it was scheduled.
     */
    public static void sendCurrentTransports(NetworkStatusStreamHandler streamHandler) {
        streamHandler.eventSink.success(streamHandler.networkReader.getActiveTransports());
    }

    public static void sendTransports(NetworkStatusStreamHandler streamHandler, ArrayList arrayList) {
        streamHandler.eventSink.success(arrayList);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast can arrive before onListen has stored a sink, so nothing is sent until one
        // exists.
        EventChannel.EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.success(this.networkReader.getActiveTransports());
        }
    }

    @Override
    public final void onCancel(Object arguments) {
        // The guard keeps a repeated cancel, or a cancel with no earlier listen, from
        // unregistering twice; clearing the field marks the callback as gone.
        if (this.networkCallback != null) {
            this.networkReader.getConnectivityManager().unregisterNetworkCallback(this.networkCallback);
            this.networkCallback = null;
        }
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        this.eventSink = events;
        this.networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public final void onAvailable(Network network) {
                NetworkStatusStreamHandler streamHandler = NetworkStatusStreamHandler.this;
                NetworkStatusStreamHandler.postTransports(streamHandler, NetworkStatusStreamHandler.getNetworkReader(streamHandler).getTransports(network));
            }

            @Override
            public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                NetworkStatusStreamHandler streamHandler = NetworkStatusStreamHandler.this;
                // Uses the capabilities handed in rather than querying the network again.
                NetworkStatusStreamHandler.postTransports(streamHandler, NetworkTransportReader.getTransportNames(networkCapabilities));
            }

            @Override
            public final void onLost(Network network) {
                NetworkStatusStreamHandler.scheduleDelayedUpdate(NetworkStatusStreamHandler.this);
            }
        };
        ConnectivityManager connectivityManager = this.networkReader.getConnectivityManager();

        // Registering first and taking the snapshot second means later changes still arrive as
        // callbacks; posting the snapshot queues the first event on the main looper like every
        // other update.
        connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
        ArrayList<String> networkStatus = this.networkReader.getActiveTransports();
        CallbackRunnable runnable = new CallbackRunnable(0, this, networkStatus);
        this.handler.post(runnable);
    }

    static NetworkTransportReader getNetworkReader(NetworkStatusStreamHandler streamHandler) {
        return streamHandler.networkReader;
    }

    // Re-reads the active network after a short delay instead of reporting the loss directly.
    static void scheduleDelayedUpdate(NetworkStatusStreamHandler streamHandler) {
        DelayedRunnable runnable = new DelayedRunnable(0, streamHandler);
        // The 500 ms wait lets the re-read see whichever network is active half a second after the
        // loss.
        streamHandler.handler.postDelayed(runnable, 500L);
    }

    static void postTransports(NetworkStatusStreamHandler streamHandler, ArrayList networkStatus) {
        CallbackRunnable runnable = new CallbackRunnable(0, streamHandler, networkStatus);
        streamHandler.handler.post(runnable);
    }
}
