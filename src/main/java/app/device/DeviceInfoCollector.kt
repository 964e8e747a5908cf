/*
 * Gathers the OS release, a user-facing device name, the hardware model and the app's version
 * name, label and package name, and packs them into a DeviceInfo. Every Android lookup goes
 * through unwrapTo, which resolves an Application from the ProviderSource again at each call.
 * Nothing is cached, so each collect call reads the system settings and package data afresh.
 */
package app.device

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

object DeviceInfoCollector {

    fun collect(context: ProviderSource): DeviceInfo {
        val version: String = Build.VERSION.RELEASE // e.g. myVersion := "7.1.1"
        val apiLevel: Int = Build.VERSION.SDK_INT // e.g. sdkVersion := 25

        // The name falls through three sources: on API 31 (S) or lower the Secure "bluetooth_name"
        // setting comes first, then the Global "device_name" setting, then Build.MODEL. For
        // example, on API 33 the Bluetooth setting is never read.
        val deviceName =
            (if (apiLevel <= Build.VERSION_CODES.S) Settings.Secure.getString(
                unwrapTo<Application>(context).contentResolver,
                "bluetooth_name"
            ) else null)
                ?: Settings.Global.getString(unwrapTo<Application>(context).contentResolver, "device_name")
                ?: Build.MODEL
        val deviceModel: String = Build.MODEL

        val pm: PackageManager = unwrapTo<Application>(context).packageManager
        val packageName: String = unwrapTo<Application>(context).packageName
        // API 33 (Tiramisu) and above take the PackageInfoFlags overload; older levels need the
        // deprecated int-flag overload.
        val packageInfo: PackageInfo = if (apiLevel >= Build.VERSION_CODES.TIRAMISU) {
            pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(packageName, 0)
        }
        // versionName can be null, and then the empty string is stored.
        val appVersion: String = packageInfo.versionName ?: ""

        val applicationInfo = unwrapTo<Application>(context).applicationInfo
        val stringId: Int = applicationInfo.labelRes
        // A labelRes of 0 means the label has no string resource, so the plain label text is used
        // instead.
        val appName: String = if (stringId == 0) {
            applicationInfo.nonLocalizedLabel.toString()
        } else {
            unwrapTo<Application>(context).getString(stringId)
        }
        val appIdentifier: String = unwrapTo<Application>(context).packageName

        return DeviceInfo(
            version = version,
            deviceName = deviceName,
            deviceModel = deviceModel,
            appVersion = appVersion,
            appName = appName,
            appIdentifier = appIdentifier
        )
    }

}

/**
 * The context behind source that is a T, following wrapped base contexts; else its application
 * context.
 */
private inline fun <reified T : Context> unwrapTo(source: ProviderSource): T {
    var context: Context = (source as AppInfo).context_
    // Walks down the chain of wrapped base contexts until it finds a T or reaches a context that
    // is not a wrapper or has no base.
    while (context !is T && context is ContextWrapper && context.baseContext != null) {
        context = context.baseContext
    }
    // For example, an Activity is a ContextWrapper whose base is usually not a wrapper, so the
    // walk stops there and the application context is returned.
    return context as? T ?: source.context_.applicationContext as T
}
