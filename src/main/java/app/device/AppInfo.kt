/*
 * Wraps an Android Context and exposes it as context_, along with a directories provider and a
 * DeviceSensors instance.
 */
package app.device

import android.content.Context
import storage.files.directories

class AppInfo(private val context: Context) : ProviderSource {
    private val directories = directories(context)

    override fun getProvider() = directories

    val sensors = DeviceSensors(context)

    val context_: Context
        get() = context
}
