/*
 * Static helpers for Android APIs: building package-info flags that ask for permissions, and
 * reading the chosen component from a share chooser result.
 */
package app.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class ShareIntents {
    public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    /**
     * Returns null when the extra is absent; the typed overload only returns a ComponentName.
     */
    public static Object getChosenComponent(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
    }
}
