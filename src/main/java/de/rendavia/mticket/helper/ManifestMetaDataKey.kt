package de.rendavia.mticket.helper

/**
 * Names of the build information the app's manifest carries as
 * `<meta-data android:name="…" android:value="…"/>`; read with [getMetaData].
 */
enum class ManifestMetaDataKey(val value: String) {
    /**
     * Each value must equal the android:name in the manifest exactly, or no meta-data is found for
     * it.
     */
    VERSION("de.rendavia.mticket.VERSION"),
    BRANCH("de.rendavia.mticket.BRANCH"),
    REVISION("de.rendavia.mticket.REVISION"),
    COMMIT_HASH("de.rendavia.mticket.COMMIT_HASH"),
    BUILD_DATE("de.rendavia.mticket.BUILD_DATE"),
    FLAVOR("de.rendavia.mticket.FLAVOR")
}
