package de.rendavia.mticket.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

/**
 * This class is used to provide customer information about their system.
 */
public final class DeviceInfo {

    /**
     * Get information about the current device that the app is running on.
     *
     * @return A human readable string containing the device model and name.
     */
    public static String getDeviceName() {
        final String model = Build.MODEL;
        final String device = Build.DEVICE;
        // The result has the form "MODEL (DEVICE)".
        return model + " " + '(' + device + ')';
    }


    public static boolean hasInternetConnection(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which is reported as no connection.
        if (connectivityManager == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());

        // No active network gives null capabilities, which counts as offline.
        if (networkCapabilities == null) {
            return false;
        }
        // The check asks only for the internet capability, not whether that connection has been
        // validated.
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

    }
}
