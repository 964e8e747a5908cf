/*
 * URI helpers: a file-URI test that builds on the asset check, and a default mapper that never
 * produces a value.
 */
package coil.util

import E2.j_2
import E2.y_2
import S2.f_2
import android.content.ContentResolver
import coil.util.BitmapUtils.isAndroidAssetUri

internal object UriUtils {

    @JvmStatic
    val default: (f_2) -> j_2? get() = FetchMapper

    @JvmStatic
    fun y_2.isFileUri(): Boolean {
        return (c() == null || c() == ContentResolver.SCHEME_FILE) && b() != null && !isAndroidAssetUri()
    }

    object FetchMapper : (f_2) -> j_2? {

        /**
         * Returns null for every input.
         */
        override fun invoke(uri: f_2) = null
    }
}
