package de.rendavia.mticket.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import de.rentero.mobile.android.R;

public class Helper {
    private static final String TAG = "Helper";
    private static final String MULTIBACKEND = "multibackend";

    /**
     * @param context Application context.
     * @return Mobile Shop string.
     */
    public static String getMobileShopAppName(Context context) {
        return context.getResources().getString(R.string.eos_ms_rentero_app_name);
    }

    /**
     * @param context Application context.
     * @return Host app label value from the AndroidManifest.xml file.
     * (It returns the AndroidManifest 'android:label' value of the <application> XML node so it can be used in different ways depending on the name type.)
     */
    public static String getHostAppName(Context context) {
        // If the package cannot be looked up, the empty string is returned instead of null.
        ApplicationInfo applicationInfo = null;
        String appName;

        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationContext().getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        // The cast assumes the label is a plain String; a styled label from getApplicationLabel
        // would throw ClassCastException.
        appName = applicationInfo != null ? (String) packageManager.getApplicationLabel(applicationInfo) : "";
        return appName;
    }


    /**
     * @param context Application context.
     * @return Mobile Shop version.
     */
    public static String getMobileShopVersionName(Context context) {
        return ManifestMetaDataSourceKt.getMetaData(context, ManifestMetaDataKey.VERSION);
    }

    /**
     * Fixed values for this build rather than a runtime check.
     */
    public static String getBuildType() {
        return "release";
    }


    /**
     * Check if app is used in multi-backend flavour.
     *
     * @return is multi-backend flavour or not.
     */
    public static boolean isMultibackend() {
        return false;
    }
}
