/*
 * Wraps a fixed flag value in the ResolveInfoFlags object that PackageManager query methods
 * accept.
 */
package app.pm;

import android.content.pm.PackageManager;

public final class PackageFlags {
    // 1 << 16 is PackageManager.MATCH_DEFAULT_ONLY.
    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(1 << 16);
    }
}
