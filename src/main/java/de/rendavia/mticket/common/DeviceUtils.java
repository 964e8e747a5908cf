package de.rendavia.mticket.common;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

/**
 * Class for helper methods about the current device
 */
public class DeviceUtils
{
    /**
     * -1 means not yet computed. The caches are filled without synchronization, so concurrent
     * first calls may each compute the same value.
     */
    private static int sMemoryClass = -1;
    private static int sCPUCount = -1;
    private static int sThreadPoolSize = -1;
    
    private DeviceUtils()
    {
    }

    public static int getMemoryClass(Context context)
    {
        if (sMemoryClass < 0)
        {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // After the first call the context is not read again.
            sMemoryClass = am.getMemoryClass();
        }
        return sMemoryClass;
    }

    public static int getCPUCount()
    {
        if (sCPUCount < 0)
        {
            sCPUCount = Runtime.getRuntime().availableProcessors();
        }
        return sCPUCount;
    }

    /**
     * A memory class of 32 MB or less gives one thread; otherwise the CPU count plus one, e.g. 8
     * cores give 9. The result is cached on first use.
     */
    public static int getMaxThreadPoolSize(Context context)
    {
        if (sThreadPoolSize < 0)
        {
            int memoryClass = getMemoryClass(context);
            if (memoryClass <= 32)
            {
                sThreadPoolSize = 1;
            }
            else
            {
                sThreadPoolSize = getCPUCount() + 1;
            }
        }
        return sThreadPoolSize;
    }

    public static String getAppPath(Context context)
    {
        Context app = context.getApplicationContext();
        // This is the parent of the files directory, the app's data directory.
        return app.getFilesDir().getParentFile().getPath();
    }

    ///<p><b>ACCESS_NETWORK_STATE</b></p>
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetwork requires API 23 and may return null, which gives null capabilities and
        // so false.
        NetworkCapabilities nwCap = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (nwCap == null) {
            return false;
        }

        // This checks that internet capability is declared, not that the connection has been
        // validated.
        return nwCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Get the manufacturer of the current android device
     * @return From Build.MANUFACTURER
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Get the model or name of the current device
     * @param withIternalName If true, it will also display Build.DEVICE in brackets
     * @return From Build.MODEL and eventually Build.DEVICE
     */
    public static String getModel(boolean withIternalName) {
        String s = Build.MODEL;
        if(withIternalName) {
            s += " (" + Build.DEVICE + ")";
        }
        return s;
    }

    /**
     * Get the build number of the current android device
     * @return From Build.DISPLAY
     */
    public static String getBuildNumber() {
        return Build.DISPLAY;
    }

    /**
     * Get the android version (and eventually the SDK version) of the device
     * @param withSdk If true, it adds the SDK version in brackets
     * @return The android version and eventually the SDK version
     */
    public static String getAndroidVersion(boolean withSdk) {
        String s = "Android " + Build.VERSION.RELEASE;
        if(withSdk) {
            s += " (SDK: " + Build.VERSION.SDK_INT + ")";
        }
        return s;
    }
}
