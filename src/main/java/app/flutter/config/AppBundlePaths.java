/*
 * Holds the native library name, assets directory, data path and engine arguments. Null inputs get
 * defaults: "libapp.so", "flutter_assets" and an empty argument string. dataPath is stored exactly
 * as passed and may remain null.
 */
package app.flutter.config;

import androidx.annotation.Nullable;

public final class AppBundlePaths {
    public final String libraryName;
    public final String assetsDirectory;
    public final String dataPath;
    public final String engineArgs;
    /**
     * Package-private; stored as passed and never derived from the paths.
     */
    final boolean enabled;

    public AppBundlePaths(
            @Nullable String libraryName,
            @Nullable String assetsDirectory,
            @Nullable String engineArgs,
            @Nullable String dataPath,
            boolean enabled) {
        if (libraryName == null) {
            libraryName = "libapp.so";
        }
        this.libraryName = libraryName;
        if (assetsDirectory == null) {
            assetsDirectory = "flutter_assets";
        }
        this.assetsDirectory = assetsDirectory;
        this.dataPath = dataPath;
        if (engineArgs == null) {
            engineArgs = "";
        }
        this.engineArgs = engineArgs;
        this.enabled = enabled;
    }
}
