/*
 * Lists optional modules by display name, each with the fully qualified class name it is tied to,
 * and reads a version string for the two modules that expose one. The map keeps insertion order,
 * so iterating it yields the five entries in the order they were added.
 */
package rentero.internal;

import analytics.MatomoTracking;

import android.content.Context;

import app.melridex.MelridexAccessor;

import de.cydenor.etmo.api.MelridexFactory;

import java.util.LinkedHashMap;

import magnes.MagnesAccessor;

public final class ModuleRegistry {
    public static final LinkedHashMap moduleClasses;

    static {
        LinkedHashMap modules = new LinkedHashMap();
        moduleClasses = modules;
        modules.put("Matomo", "org.matomo.sdk.Matomo");
        modules.put("Paypal Magnes", "lib.android.paypal.com.magnessdk.MagnesSDK");
        modules.put("Barcode Scanner", "com.journeyapps.barcodescanner.CameraPreview");
        modules.put("Google Pay", "com.google.android.gms.wallet.PaymentDataRequest");
        modules.put("VDV Melridex", "de.cydenor.etmo.api.Melridex");
    }

    /**
     * Only Paypal Magnes and VDV Melridex report a version; every other name, Matomo included, gives
     * an empty string.
     */
    public static String getModuleVersion(Context context, String moduleName) {
        if ("Matomo".equals(moduleName)) {
            // The instance lookup's result is discarded; only the call itself happens before the
            // empty string is returned.
            MatomoTracking.getInstance();
            return "";
        }
        if ("Paypal Magnes".equals(moduleName)) {
            MagnesAccessor.getInstance();
            return MagnesAccessor.getVersion(context);
        }
        if ("VDV Melridex".equals(moduleName)) {
            // Melridex is looked up with the context before the version is read from the factory's
            // singleton.
            MelridexAccessor.getInstance2(context);
            return MelridexFactory.INSTANCE.getLibraryVersion();
        }
        return "";
    }
}
