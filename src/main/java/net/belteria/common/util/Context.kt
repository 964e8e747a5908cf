package net.belteria.common.util

import net.belteria.common.io.ResourcesManager

/**
 * Wraps the Android context that the libraries need (files, preferences, system services).
 */
class Context(val ctx: android.content.Context) {
    /**
     * The manager is created on first use and then reused for this Context.
     */
    val resourcesManager: ResourcesManager by lazy { ResourcesManager(this) }
}
