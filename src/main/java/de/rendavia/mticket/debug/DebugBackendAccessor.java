/*
 * Supplies one lazily created debug backend feature provider in which saving, resetting and
 * loading persistent data all report false, and deleting and exporting do nothing. Only
 * loadPersistentData does any work: it clears the stored maintenance cookies through
 * MaintenanceCookieStore before returning false, so callers never see data as saved or loaded.
 */
package de.rendavia.mticket.debug;

import android.content.Context;

import androidx.fragment.app.Fragment;

import de.rendavia.mticket.DebugBackendFeatureProvider;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.backend.structure.Port;
import de.rendavia.mticket.network.MaintenanceCookieStore;

public class DebugBackendAccessor implements DebugBackendFeatureProvider {

    private static DebugBackendAccessor sInstance;

    private DebugBackendAccessor() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static DebugBackendAccessor getInstance() {
        if (sInstance == null) {
            sInstance = new DebugBackendAccessor();
        }
        return sInstance;
    }

    @Override
    public boolean savePersistentData(final Context context, final Backend backend,
            final String hostSuffix, final Port port) {
        // empty wrapper
        return false;
    }

    @Override
    public boolean resetPersistentData(final Context context, final Backend backend) {
        // empty wrapper
        return false;
    }

    /**
     * Returning false tells callers nothing was loaded, even though the cookies have already been
     * deleted at this point.
     */
    @Override
    public boolean loadPersistentData(final Context context, final Backend backend) {
        // just clear the maintenance cookies
        MaintenanceCookieStore.getInstance().delete(context);
        return false;
    }

    @Override
    public void deletePersistentData(final Context context) {
        // empty wrapper
    }

    @Override
    public void exportMatchingNames(final Fragment fragement) {
        // empty wrapper
    }
}
