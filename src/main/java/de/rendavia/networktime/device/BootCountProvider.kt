package de.rendavia.networktime.device

import android.content.Context
import android.provider.Settings

/**
 * Number of boots the system reports; null where the setting is missing.
 */
internal class BootCountProvider(private val context: Context) {
    val currentBootCount: Int?
        get() = try {
            // A device without the BOOT_COUNT setting throws, which gives null.
            Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
        } catch (e: Settings.SettingNotFoundException) {
            null
        }
}
