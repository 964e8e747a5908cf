/*
 * Reads one application meta-data value from the manifest as a string and returns an empty string
 * when it is absent. Any exception, including a missing meta-data bundle, is logged and also
 * yields an empty string.
 */
package de.rendavia.mticket.helper

import android.content.Context
import android.content.pm.PackageManager

import de.rendavia.mticket.common.LogCat

@Suppress("DEPRECATION")
fun getMetaData(context: Context, key: ManifestMetaDataKey): String {
    var data = ""
    try {
        val ai = context.packageManager
            .getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        val bundle = ai.metaData
        data = bundle.getString(key.value) ?: ""
        if (data.isEmpty()) {
            if (key == ManifestMetaDataKey.VERSION) {
                // VERSION may be stored as a float, for example 1.5 gives "1.5"; a missing or
                // non-float value reads as 0.0f and gives "0.0".
                data = bundle.getFloat(key.value).toString()
            }
        }
    } catch (ex: Exception) {
        LogCat.e(
            "ManifestMetaDataAccessor",
            "Missing <meta-data android:name=\"" + key.value + "\" android:value=\"some_value\"/> in your AndroidManifest.xml file."
        )
    }
    return data
}
