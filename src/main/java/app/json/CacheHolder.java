/*
 * Holds one shared ShowDialogOwner, built with 600 at class load and returned by getCache.
 */
package app.json;

import app.device.ShowDialogOwner;

public final class CacheHolder {
    private static final ShowDialogOwner cache = new ShowDialogOwner(600);

    public static final ShowDialogOwner getCache() {
        return cache;
    }
}
