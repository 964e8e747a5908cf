package de.rendavia.networktime.device

import java.io.File

/**
 * The kernel's id of the current boot; null where it cannot be read.
 */
internal class BootIdProvider {
    val currentBootId: String?
        get() = try {
            // Blank content or any read error gives null.
            File(BOOT_ID_FILE).readText().trim().ifEmpty { null }
        } catch (e: Exception) {
            null
        }

    private companion object {
        const val BOOT_ID_FILE = "/proc/sys/kernel/random/boot_id"
    }
}
