/*
 * Produces a device identifier, trying the platform ANDROID_ID first, then the system serial
 * number, then a SHA-1 of manufacturer, device and model. The first result is cached in a static
 * field for the rest of the process, and getHashedDeviceId returns a SHA-1 of that cached value.
 */
package de.rendavia.mticket.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import de.rendavia.mticket.crypto.HashAlgorithms;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceId {
    private static final String TAG = "DeviceId";

    private static String mUniqueId = null;

    private DeviceId() {
    }

    public static String getUniqueId(Context context) {
        // Once the cache is set, it is returned and the context argument is ignored.
        if (mUniqueId != null) {
            return mUniqueId;
        }
        String androidId = getAndroidId(context);
        // fall back to the serial number, then to a hash of the device name, if no usable ANDROID_ID exists
        if (androidId == null || androidId.equals("9774d56d682e549c")) {
            String deviceSerial = getDeviceSerial();
            if (deviceSerial != null && deviceSerial.length() > 0) {
                androidId = deviceSerial;
            } else {
                // Example: MANUFACTURER "A", DEVICE "b" and MODEL "C" give the string "A b - 'C'",
                // which is then hashed.
                androidId = HashAlgorithms.getSha1(getDeviceName());
            }
        }

        mUniqueId = androidId;
        return androidId;
    }

    public static String getHashedDeviceId(Context context) {
        // Hashes the cached id, so in the device name fallback this is a hash of a hash.
        return HashAlgorithms.getSha1(getUniqueId(context));
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String getDeviceSerial() {
        String deviceSerial = null;

        try {
            // SystemProperties is reached through reflection; any lookup or invocation failure
            // leaves deviceSerial null, which the caller treats like an empty serial.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            deviceSerial = (String) get.invoke(c, "ro.serialno");
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException ignored) {
        }

        return deviceSerial;
    }

    private static String getDeviceName() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER);
        sb.append(" ");
        sb.append(Build.DEVICE);
        sb.append(" - '");
        sb.append(Build.MODEL);
        sb.append("'");

        return sb.toString();
    }
}
