/*
 * Turns connectivity state into a list of transport names. getActiveTransports reads the active
 * network, getTransports fetches that network's capabilities, and getTransportNames maps them to
 * strings. The list always holds at least one entry.
 */
package app.network.monitor;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;

public final class NetworkTransportReader {
    private final ConnectivityManager connectivityManager;

    public NetworkTransportReader(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    final ArrayList getActiveTransports() {
        return getTransports(this.connectivityManager.getActiveNetwork());
    }

    final ArrayList getTransports(Network network) {
        return getTransportNames(this.connectivityManager.getNetworkCapabilities(network));
    }

    // Capability 12 is internet access; transports 0 cellular, 1 wifi, 2 bluetooth, 3 ethernet, 4 vpn, 5 wifi aware.
    static ArrayList getTransportNames(NetworkCapabilities networkCapabilities) {
        ArrayList arrayList = new ArrayList();
        // Null capabilities, or capabilities without capability 12, yield the single entry "none".
        if (networkCapabilities != null && networkCapabilities.hasCapability(12)) {
            // Names are added in a fixed order and several can appear together; a Wi-Fi network
            // that is also a VPN gives ["wifi", "vpn"].
            if (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(5)) {
                arrayList.add("wifi");
            }
            if (networkCapabilities.hasTransport(3)) {
                arrayList.add("ethernet");
            }
            if (networkCapabilities.hasTransport(4)) {
                arrayList.add("vpn");
            }
            if (networkCapabilities.hasTransport(0)) {
                arrayList.add("mobile");
            }
            if (networkCapabilities.hasTransport(2)) {
                arrayList.add("bluetooth");
            }
            // Capability 12 is already confirmed here, so an internet network matching none of the
            // listed transports gives ["other"].
            if (arrayList.isEmpty() && networkCapabilities.hasCapability(12)) {
                arrayList.add("other");
            }
            if (arrayList.isEmpty()) {
                arrayList.add("none");
            }
            return arrayList;
        }
        arrayList.add("none");
        return arrayList;
    }

    public final ConnectivityManager getConnectivityManager() {
        return this.connectivityManager;
    }
}
