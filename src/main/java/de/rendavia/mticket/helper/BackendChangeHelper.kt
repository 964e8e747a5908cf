/*
 * Runs a backend change off the main thread and passes the outcome to registered listeners. The
 * companion keeps one process-wide listener set. executeBackendChange captures the active backend
 * and calls the change use case on the IO dispatcher. It then switches to the main thread and
 * calls either the error or the success notifier, each of which walks the set in insertion order.
 */
package de.rendavia.mticket.helper

import android.content.Context
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.di.product.MainComponentLocator
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BackendChangeHelper private constructor() {

    companion object {

        /**
         * Copy-on-write, so a listener may add or remove listeners during a notification without
         * breaking the loop; adding the same listener twice keeps one entry.
         */
        private val sBackendChangeEventListeners: MutableSet<BackendChangeEventListener> = CopyOnWriteArraySet()

        @JvmStatic
        fun addBackendChangeEventListener(listener: BackendChangeEventListener) {
            sBackendChangeEventListeners.add(listener)
        }

        @JvmStatic
        fun removeBackendChangeEventListener(listener: BackendChangeEventListener) {
            sBackendChangeEventListeners.remove(listener)
        }

        @JvmStatic
        fun notifyBackendChangeError(throwable: Throwable) {
            for (listener in sBackendChangeEventListeners) {
                listener.onBackendChangeError(throwable)
            }
        }

        @JvmStatic
        fun notifyBackendChangeSuccess(oldBackendKey: String?, newBackendKey: String?) {
            for (listener in sBackendChangeEventListeners) {
                listener.onBackendChanged(oldBackendKey, newBackendKey)
            }
        }

        /**
         * Changes the backend on the IO dispatcher and notifies the listeners on the main thread.
         */
        @JvmStatic
        fun executeBackendChange(context: Context, backend: Backend) {
            CoroutineScope(Dispatchers.IO).launch {
                // Read before the change so the success callback can report the previous key, or
                // null if no backend was active.
                val oldBackend = BackendManager.getActiveBackendOrNull()

                val changeResult = kotlin.runCatching {
                    val mainComponent = MainComponentLocator.getMainComponent(context)
                    mainComponent.getBackendChangeUseCase().changeBackend(oldBackend, backend)
                }

                withContext(Dispatchers.Main) {
                    changeResult.exceptionOrNull()?.let {
                        notifyBackendChangeError(it)
                    } ?: run {
                        // Cannot throw here, since this branch runs only when no exception was
                        // captured.
                        val res = changeResult.getOrThrow()

                        // Any result other than SUCCESS notifies no listener at all.
                        if (res is BackendChangeUseCaseImpl.BackendChangeResult.SUCCESS) {
                            notifyBackendChangeSuccess(oldBackend?.key, backend.key)
                        }
                    }
                }
            }
        }
    }
}
