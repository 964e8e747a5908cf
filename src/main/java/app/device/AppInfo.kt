package app.device

import android.content.Context
import storage.files.directories

/**
 * Bundles the context with the directories provider and the sensors built from it.
 */
class AppInfo(private val context: Context) : ProviderSource {
    override val provider = directories(context)

    val sensors = DeviceSensors(context)

    /**
     * Lets classes that hold only this AppInfo reach the wrapped context.
     */
    val context_: Context
        get() = context
}
