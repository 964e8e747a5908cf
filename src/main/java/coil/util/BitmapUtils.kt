/*
 * Shared drawable and URI helpers: the configs listed as supported, the hardware config, drawable
 * sizes that prefer the backing bitmap, and a check for android_asset URIs.
 */
package coil.util

import E2.y_2
import E2.z_2
import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

internal object BitmapUtils {

    @JvmStatic
    val supportedConfigs:  Array<Bitmap.Config> = arrayOf(Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16)

    @JvmStatic
    val hardwareConfig: Bitmap.Config
        get() = HARDWARE_CONFIG

    private val HARDWARE_CONFIG = Bitmap.Config.HARDWARE

    @JvmStatic
    fun Drawable.getWidth(): Int {
        // A BitmapDrawable without a bitmap, or any other drawable, falls back to its intrinsic
        // width, which is -1 when it has none.
        return ((this as? BitmapDrawable)?.bitmap)?.width ?: intrinsicWidth
    }

    @JvmStatic
    fun Drawable.getHeight(): Int {
        return ((this as? BitmapDrawable)?.bitmap)?.height ?: intrinsicHeight
    }

    @JvmStatic
    fun y_2.isAndroidAssetUri(): Boolean {
        // True only when c() equals the file scheme and the first element of z_2.e(this) is
        // "android_asset"; an empty result fails the check.
        return c() == ContentResolver.SCHEME_FILE &&
            z_2.e(this).firstOrNull() == "android_asset"
    }
}
