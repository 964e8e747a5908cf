/*
 * Static helpers that answer two different permission questions. One asks whether the app's
 * manifest declares a permission, which it learns from the package info. The other asks whether
 * the user has granted one at runtime, and it starts a request from a Fragment when the answer is
 * no. The class cannot be instantiated.
 */
package de.rendavia.mticket.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    private PermissionUtils() {
    }

    public static boolean hasContactsPermission(Context context) {
        return hasManifestPermission(context, "android.permission.READ_CONTACTS");
    }

    /**
     * This only tells whether the permission appears among the app's requested permissions, not
     * whether it is granted. It returns false when the list is null, when there is no match, or
     * when the package lookup fails; that failure is logged.
     */
    public static boolean hasManifestPermission(@NonNull final Context context,
                                                @NonNull final String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String p : packageInfo.requestedPermissions) {
                    if (permission.equals(p)) {
                        return true;
                    }
                }
            }
        } catch (final PackageManager.NameNotFoundException nnfe) {
            LogCat.stackTrace(TAG, nnfe);
        }
        return false;
    }

    /**
     * This has a side effect: when the permission is not granted, it starts a runtime request and
     * returns false right away. The user's answer arrives later in the fragment's
     * permission-result callback, tagged with requestCode.
     */
    public static boolean isPermissionGranted(@NonNull Fragment fragment, @NonNull String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
            return false;
        } else {
            return true;
        }
    }
}
