/*
 * Gives a platform Activity a Lifecycle that lifecycle-aware components can observe, and lets
 * KeyEventDispatcher reach the Activity's own key handling. ReportFragment, injected in onCreate,
 * drives the registry. Just before instance state is saved, the registry is forced to CREATED.
 */
package app.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.collection.SimpleArrayMap
import androidx.core.view.KeyEventDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment

open class LifecycleActivity : Activity(), LifecycleOwner, KeyEventDispatcher.Component {
    init {
        SimpleArrayMap<Any, Any>(0)
    }

    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportFragment.injectIfNeededIn(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }

    /**
     * KeyEventDispatcher calls this to run Activity's default key dispatch, which skips any
     * dispatchKeyEvent override.
     */
    override fun superDispatchKeyEvent(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        window.decorView // installs the decor view if needed
        return super.dispatchKeyEvent(event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        window.decorView // installs the decor view if needed
        return super.dispatchKeyShortcutEvent(event)
    }
}
