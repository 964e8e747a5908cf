package de.rendavia.mticket.matomo;

import android.content.Context;

import de.rendavia.mticket.MatomoFeatureProvider;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.tracking.ShopTracker;
import de.rendavia.mticket.tracking.StubShopTracker;

/**
 * Process-wide access to the optional Matomo tracking module. The Matomo library is not part of
 * this build, so the library check fails and {@link de.rendavia.mticket.tracking.Tracking} falls
 * back to the stub tracker.
 */
public final class MatomoAccessor implements MatomoFeatureProvider {

    /**
     * Must match the Matomo entry in LibraryCheck.LIBRARIES so both checks agree.
     */
    private static final String MATOMO_CLASS = "org.matomo.sdk.Matomo";

    private static MatomoAccessor sInstance;

    private MatomoAccessor() {
    }

    public static MatomoAccessor getInstance() {
        if (sInstance == null) {
            sInstance = new MatomoAccessor();
        }
        return sInstance;
    }

    /**
     * Clears the singleton instance; the next {@link #getInstance()} call creates a new one.
     */
    public static void clearMatomoAccessor() {
        sInstance = null;
    }

    @Override
    public String getLibVersion() {
        // Empty, so the debug info shows no version after the check mark.
        return "";
    }

    /**
     * True only when the Matomo library is on the class path.
     */
    @Override
    public boolean libraryCheck(final Context context) {
        try {
            // Only ClassNotFoundException is caught, unlike LibraryCheck.isEnabled; a linkage
            // error while loading propagates.
            Class.forName(MATOMO_CLASS);
            return true;
        } catch (final ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public ShopTracker createForBackend(final Context context, final Backend backend) {
        // One shared stub for every backend; context and backend are not used.
        return StubShopTracker.INSTANCE;
    }
}
