package de.rendavia.mticket.internal;

import android.content.Context;

import de.cydenor.etmo.api.MelridexFactory;
import de.rendavia.mticket.magnes.MagnesAccessor;
import de.rendavia.mticket.matomo.MatomoAccessor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The optional libraries of the mobile shop: each display name with the class whose presence on
 * the class path means the library is part of the app. The debug info screen lists them with
 * their versions.
 */
public final class LibraryCheck {

    /**
     * Display name to class name; the LinkedHashMap keeps the listed order.
     */
    public static final Map<String, String> LIBRARIES = new LinkedHashMap<>();

    static {
        // Class names are strings, not class literals, so this compiles and runs whether or not
        // the library is on the class path.
        LIBRARIES.put("Matomo", "org.matomo.sdk.Matomo");
        LIBRARIES.put("Paypal Magnes", "lib.android.paypal.com.magnessdk.MagnesSDK");
        LIBRARIES.put("Barcode Scanner", "com.journeyapps.barcodescanner.CameraPreview");
        LIBRARIES.put("Google Pay", "com.google.android.gms.wallet.PaymentDataRequest");
        LIBRARIES.put("VDV Melridex", "de.cydenor.etmo.api.Melridex");
    }

    private LibraryCheck() {
    }

    /**
     * True when the given class can be loaded, i.e. the library is part of the app.
     */
    public static boolean isEnabled(String className) {
        try {
            // forName also runs the static initializer; a library whose native part is missing
            // fails there with UnsatisfiedLinkError, which counts as absent too.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | UnsatisfiedLinkError | NoClassDefFoundError e) {
            return false;
        }
    }

    /**
     * The version a library's accessor reports; libraries without one give an empty string.
     */
    public static String getVersion(Context context, String library) {
        // These names must match the keys of LIBRARIES exactly; Barcode Scanner and Google Pay
        // have no accessor and fall through to an empty string.
        if ("Matomo".equals(library)) {
            return MatomoAccessor.getInstance().getLibVersion();
        }
        if ("Paypal Magnes".equals(library)) {
            return MagnesAccessor.getVersion(context);
        }
        if ("VDV Melridex".equals(library)) {
            return MelridexFactory.INSTANCE.getLibraryVersion();
        }
        return "";
    }

    /**
     * One line per library: its name, then a check mark and its version, or a cross mark when it
     * is not part of the app.
     */
    public static String getLibraryInfo(Context context) {
        StringBuilder info = new StringBuilder();
        for (Map.Entry<String, String> entry : LIBRARIES.entrySet()) {
            // Each line starts with a newline, so the result begins with one, e.g. "\nBarcode
            // Scanner ❌" for a missing library.
            info.append("\n").append(entry.getKey()).append(" ");
            if (isEnabled(entry.getValue())) {
                // getVersion is only reached for libraries whose class loaded.
                info.append("\u2714 ").append(getVersion(context, entry.getKey()));
            } else {
                info.append("\u274c");
            }
        }
        return info.toString();
    }
}
