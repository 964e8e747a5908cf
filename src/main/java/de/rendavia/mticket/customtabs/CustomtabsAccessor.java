package de.rendavia.mticket.customtabs;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import app.browser.CustomTabsHelper;

import de.rendavia.mticket.CustomTabsProvider;
import de.rendavia.mticket.FeatureCheckerResult;

/**
 * Lazily created singleton for the browser tabs feature; the tabs themselves are opened by
 * CustomTabsHelper.
 */
public class CustomtabsAccessor implements CustomTabsProvider {

    private static CustomtabsAccessor sInstance = null;

    private CustomtabsAccessor() {
    }

    /**
     * Returns the cached instance, creating it on first use or after clearCustomtabsInstance.
     */
    public static CustomtabsAccessor getInstance() {
        if (sInstance == null) {
            sInstance = new CustomtabsAccessor();
        }
        return sInstance;
    }

    /**
     * Drops the cached instance (and the helper's); the next getInstance() builds a new one.
     */
    public static void clearCustomtabsInstance() {
        sInstance = null;
        // The helper is reset too, so no state carries over into the next instance.
        CustomTabsHelper.reset();
    }

    @Override
    public FeatureCheckerResult isAvailable(Context context) {
        // The browser library is part of the app, so the feature is always there.
        return new FeatureCheckerResult(0); // FeatureChecker.AVAILABLE
    }

    @Override
    public void startBrowser(Activity activity, Uri url) {
        // Opening is left entirely to CustomTabsHelper, with the activity as the launch context.
        CustomTabsHelper.openCustomTab(activity, url);
    }
}
