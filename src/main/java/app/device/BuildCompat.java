/*
 * Wraps three typed Android lookups: package-info flags with no bits set, the Parcelable extra
 * keyed "notification" read as a Notification from an Intent, and the Parcelable list keyed
 * "selectedItems" from a Bundle.
 */
package app.device;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public final class BuildCompat {

    public static PackageManager.PackageInfoFlags getDefaultPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static Object getNotificationExtra(Intent intent) {
        return intent.getParcelableExtra("notification", Notification.class);
    }

    public static ArrayList getSelectedItemsExtra(Bundle bundle) {
        return bundle.getParcelableArrayList("selectedItems", Parcelable.class);
    }
}
