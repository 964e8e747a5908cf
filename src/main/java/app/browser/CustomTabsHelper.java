package app.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;

import androidx.browser.customtabs.a_2;
import androidx.browser.customtabs.b_2;

import app.dialog.CustomErrorDialog;

import app.util3.ColorResolver;

import de.rendavia.mticket.R;
import de.rendavia.mticket.common.Logger;

/**
 * Lazily created, non-thread-safe singleton; reset drops it so that the next getInstance builds a
 * new one.
 */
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

    /**
     * Opens the URI in a Custom Tab tinted with the theme attribute customTabsColorPrimary.
     */
    public static void openCustomTab(final Activity activity, final Uri uri) {
        final b_2.d_2 intentBuilder = new b_2.d_2();
        final a_2.a_3 colorSchemeBuilder = new a_2.a_3();
        colorSchemeBuilder.b(ColorResolver.resolveColor(R.attr.customTabsColorPrimary, activity));
        intentBuilder.b(colorSchemeBuilder.a());
        // With no activity able to handle the intent, the stack trace is logged and an error
        // dialog is shown in place of a crash.
        try {
            final b_2 customTabsIntent = intentBuilder.a();
            // The data must be set on the built intent before the start call, or the tab opens
            // with no URI.
            customTabsIntent.a.setData(uri);
            androidx.core.content.a_2.startActivity(activity, customTabsIntent.a, customTabsIntent.b);
        } catch (ActivityNotFoundException ex) {
            Logger.logStackTrace("CustomtabsAccessor", ex);
            CustomErrorDialog.createFromResource(R.string.global_communication_error, activity).show();
        }
    }
}
