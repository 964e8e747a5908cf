package de.rendavia.mticket.helper;

import android.content.res.Resources;

import de.rentero.mobile.android.R;

public class ResourceUtils {

    private ResourceUtils() {
        // private constructor
    }

    private static String sPackageName;

    /**
     * Resolves a raw string to a string resource (if existing).
     * If it's not existing, it will return as it was
     *
     * @param res      to identify the correct binary
     * @param resource the resource identifier (if existing) or the given string
     * @return the resolved string or as it was given in
     */
    public static CharSequence resolveStringOrCopy(Resources res, String resource) {
        // Null is returned as is.
        if (resource == null) {
            return resource;
        }

        String resName = resource;

        if (resName.startsWith("@string/")) {
            // 8 is the length of "@string/".
            resName = resName.substring(8);
        }

        int id = getIdentifier(res, resName, "string");
        if (id != 0) {
            return res.getText(id);
        }
        return resource;
    }

    /**
     * Gets the resource ID of {@code name} string to be used with the given {@link Resources}.
     *
     * @param name resource name
     * @param res  resource object used to get the identifier
     * @return id of name
     */
    public static int getIdentifier(Resources res, String name, String defType) {
        return res.getIdentifier(name, defType, getPackageIdentifier(res));
    }

    /**
     * Cached package name for application.
     */
    public static String getPackageIdentifier(Resources res) {
        // Cached in a static field after the first lookup; any Resources from the same binary
        // yields the same package name, and unsynchronized racing writes just store the same
        // value.
        String _pkgName = sPackageName;
        if (_pkgName == null) {
            _pkgName = res.getResourcePackageName(R.raw.eos_ms_info_options);
            sPackageName = _pkgName;
        }
        return _pkgName;
    }

    /**
     * Return the app language as defined by the locale string resource.
     *
     * @param res used to fetch the language representation
     * @return the app language string
     */
    public static CharSequence getAppLanguageISO(Resources res) {
        return resolveStringOrCopy(res, "eos_ms_rentero_locale");
    }
}
