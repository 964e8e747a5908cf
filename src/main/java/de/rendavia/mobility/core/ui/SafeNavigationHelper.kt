/*
 * Lets one navigation run at a time by holding a blocked flag that is set when a navigation runs
 * and cleared in onResume.
 */
package de.rendavia.mobility.core.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean

class SafeNavigationHelper(lifecycleOwner: LifecycleOwner) : DefaultLifecycleObserver {
    private val blocked = AtomicBoolean(false)

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        blocked.set(false)
    }

    /**
     * Atomic swap: only the first caller after a resume gets true.
     */
    fun checkAndSetBlocked(): Boolean = blocked.compareAndSet(false, true)

    inline fun navigateSafely(navigationBlock: () -> Unit) {
        if (checkAndSetBlocked()) {
            navigationBlock()
        }
    }
}
