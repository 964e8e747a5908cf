package de.rendavia.mticket.magnes;

import android.content.Context;

import de.rendavia.mticket.FeatureCheckerResult;
import de.rendavia.mticket.MagnesFeatureProvider;

/**
 * Lazily created singleton for PayPal's device data (Magnes). The Magnes library is not part of
 * the app, so, like MobilePayAccessor, it reports the feature as not available and collects no
 * device data (init answers no GUID).
 */
public class MagnesAccessor implements MagnesFeatureProvider {

    private static MagnesAccessor sInstance = null;

    private MagnesAccessor() {
    }

    public static MagnesAccessor getInstance() {
        if (sInstance == null) {
            sInstance = new MagnesAccessor();
        }
        return sInstance;
    }

    /**
     * Drops the cached instance; the next getInstance() builds a new one.
     */
    public static void clearMagnesAccessor() {
        // References callers already hold keep the old instance.
        sInstance = null;
    }

    /**
     * The version of the Magnes library; empty, as there is none.
     */
    public static String getVersion(Context context) {
        // Goes through the singleton so the static and instance version getters agree.
        return getInstance().getLibVersion(context);
    }

    @Override
    public String init(Context context) {
        return "";
    }

    @Override
    public String init(Context context, String pairingId) {
        // The pairing id is ignored; the result is the same as from init(Context).
        return "";
    }

    @Override
    public FeatureCheckerResult isAvailable(Context context) {
        return new FeatureCheckerResult(3); // FeatureChecker.AVAIL_FEATURE_NOT_AVAILABLE
    }

    @Override
    public String getLibVersion(Context context) {
        return "";
    }
}
