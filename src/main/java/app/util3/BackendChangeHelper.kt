/*
 * Runs a backend switch off the main thread and reports the outcome to registered listeners.
 * executeBackendChange reads the active backend and passes it, with the requested one, to
 * changeBackend on the IO dispatcher. It then switches to the main dispatcher to notify every
 * listener in the shared set.
 */
package app.util3

import android.content.Context
import app.backend.BackendConfig
import de.rendavia.mticket.backend.BackendRegistry
import Db.g_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArraySet

object BackendChangeHelper {

    /**
     * Copy-on-write set, so listeners can be added or removed while a notification loop is
     * iterating over it.
     */
    @JvmStatic
    val listeners = CopyOnWriteArraySet<BackendChangeListener>()

    @JvmStatic
    fun executeBackendChange(context: Context, newBackend: BackendConfig) {
        val ioScope = CoroutineScope(Dispatchers.IO)
        ioScope.launch {
            val oldBackend = BackendRegistry.getActiveBackend()
            val changeResult = kotlin.runCatching { g_2.g(context).d().changeBackend(oldBackend, newBackend) }

            // listeners are notified on the main thread
            withContext(Dispatchers.Main) {
                val error = changeResult.exceptionOrNull()
                if (error == null) {
                    val result = changeResult.getOrNull()
                    // A NOTHING result, meaning the same identifier was reapplied, notifies no
                    // listener at all.
                    if (result == BackendChangeUseCaseImpl.ChangeResult.SUCCESS) {
                        for (listener in listeners) {
                            listener.onBackendChanged()
                        }
                    }
                } else {
                    for (listener in listeners) {
                        listener.onBackendChangeFailed(error)
                    }
                }
            }
        }
    }
}
