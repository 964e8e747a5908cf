/*
 * Collects descriptive strings about the device and the running app from Build constants and the
 * Android context reached through context.ctx. All values are computed once during construction
 * and do not change afterwards. The private getters fall back to other sources or an empty string
 * rather than return null.
 */
package net.belteria.common.util

import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

class DeviceInfo(
    context: Context
) {
    val name: String = "Android"
    val version: String = Build.VERSION.RELEASE
    val deviceName: String = getDeviceName(context)

    val deviceModel: String = Build.MODEL

    val appVersion: String = getAppVersion(context)
    val appName: String = getAppName(context)
    val appIdentifier: String = getAppIdentifier(context)

    /**
     * Prefers the "device_name" setting, then "bluetooth_name", and uses Build.MODEL only when
     * both settings return null.
     */
    private fun getDeviceName(context: Context): String =
        Settings.System.getString(context.ctx.contentResolver, "device_name")
            ?: Settings.System.getString(context.ctx.contentResolver, "bluetooth_name")
            ?: Build.MODEL

    private fun getAppName(context: Context): String = context.ctx.applicationInfo.run {
        // A labelRes of 0 means the app has no string resource for its label, so the literal label
        // text is used.
        if (labelRes == 0)
            nonLocalizedLabel.toString()
        else
            context.ctx.getString(labelRes)
    }

    private fun getAppIdentifier(context: Context): String = context.ctx.packageName

    /**
     * The PackageInfoFlags overload is used from API 33 (TIRAMISU) on. Older releases use the
     * int-flag overload, which is deprecated there. A null versionName becomes an empty string.
     */
    private fun getAppVersion(context: Context): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.ctx.packageManager.getPackageInfo(
                context.ctx.packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            @Suppress("DEPRECATION")
            context.ctx.packageManager.getPackageInfo(context.ctx.packageName, 0)
        }.versionName ?: ""

}
