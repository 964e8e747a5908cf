/*
 * Keeps one RegistrySettings built at class load from five JsonMapOps.defaultOps() values and
 * false; each getDefaultSettings call returns that same object.
 */
package app.registry2;

import Eb.JsonMapOps;

public final class RegistryDefaults {
    public static final int DEFAULT;

    private static final RegistrySettings defaultSettings;

    static {
        DEFAULT = 0;
        defaultSettings = new RegistrySettings(JsonMapOps.defaultOps(), JsonMapOps.defaultOps(), JsonMapOps.defaultOps(), JsonMapOps.defaultOps(), JsonMapOps.defaultOps(), false);
    }

    public static final RegistrySettings getDefaultSettings() {
        return defaultSettings;
    }
}
