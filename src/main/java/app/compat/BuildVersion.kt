/*
 * Answers platform version questions from Build.VERSION. isAtLeastVanillaIceCream is true on API
 * 35 and above, false below API 34, and on API 34 it is true only when the preview codename sorts
 * at or after VanillaIceCream.
 */
package app.compat

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object BuildVersion {
    const val ZERO = 0

    init {
        // Reads each SDK extension version once; the results are not kept.
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 30) {
            ExtensionHelper.checkExtensionVersion(30)
        }
        if (sdkInt >= 30) {
            ExtensionHelper.checkExtensionVersion(31)
        }
        if (sdkInt >= 30) {
            ExtensionHelper.checkExtensionVersion(33)
        }
        if (sdkInt >= 30) {
            ExtensionHelper.checkExtensionVersion(1000000)
        }
    }

    @JvmStatic
    fun isCodenameAtLeast(minCodename: String, codename: String): Boolean {
        // A released build reports the codename REL, so it never counts as a preview at or past
        // any codename.
        if ("REL" == codename) {
            return false
        }
        val locale = Locale.ROOT
        val upperCodename = codename.uppercase(locale)
        val upperMinCodename = minCodename.uppercase(locale)
        // Plain lexicographic order after upper-casing with Locale.ROOT, so the result does not
        // depend on the device locale; an equal codename gives 0 and passes.
        return upperCodename.compareTo(upperMinCodename) >= 0
    }

    @JvmStatic
    fun isAtLeastVanillaIceCream(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        return if (sdkInt < 35) {
            if (sdkInt >= 34) {
                val codename = Build.VERSION.CODENAME
                isCodenameAtLeast("VanillaIceCream", codename)
            } else {
                false
            }
        } else {
            true
        }
    }

    private object ExtensionHelper {
        fun checkExtensionVersion(extension: Int) {
            SdkExtensions.getExtensionVersion(extension)
        }
    }
}
