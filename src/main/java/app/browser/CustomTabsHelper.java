/*
 * Opens a web address in a Custom Tab whose toolbar color comes from the activity's theme.
 * openCustomTab is static and needs no instance; getInstance lazily creates one shared object, and
 * reset drops it so the next getInstance call builds a fresh one.
 */
package app.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import app.dialog.CustomErrorDialog;

import de.rendavia.mticket.helper.EosViewUtils;

import de.rendavia.mticket.R;
import de.rendavia.mticket.common.Logger;

public final class CustomTabsHelper {
    private static CustomTabsHelper instance;

    public static void reset() {
        instance = null;
    }

    public static CustomTabsHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabsHelper();
        }
        return instance;
    }

    public static void openCustomTab(final Activity activity, final Uri uri) {
        final CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        final CustomTabColorSchemeParams.Builder colorSchemeBuilder = new CustomTabColorSchemeParams.Builder();
        // Read from the customTabsColorPrimary theme attribute, so the toolbar follows the theme
        // of the activity passed in.
        colorSchemeBuilder.setToolbarColor(EosViewUtils.getThemeColor(activity, R.attr.customTabsColorPrimary));
        intentBuilder.setDefaultColorSchemeParams(colorSchemeBuilder.build());
        try {
            final CustomTabsIntent customTabsIntent = intentBuilder.build();
            customTabsIntent.intent.setData(uri);
            androidx.core.content.ContextCompat.startActivity(activity, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
        } catch (ActivityNotFoundException ex) {
            Logger.logStackTrace("CustomtabsAccessor", ex);
            CustomErrorDialog.createFromResource(R.string.global_communication_error, activity).show();
        }
    }
}
