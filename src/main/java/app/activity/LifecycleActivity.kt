package app.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.collection.S_2
import androidx.core.view.p_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.P_2

open class LifecycleActivity : Activity(), LifecycleOwner, p_2 {
    init {
        S_2<Any, Any>(0)
    }

    /**
     * The registry is bound to this activity and is what `lifecycle` returns, so observers see
     * only the states it is given here.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        P_2.a_2.b(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This runs before super.onSaveInstanceState, so the registry receives CREATED before the
        // instance state is written.
        lifecycleRegistry.i(Lifecycle.State.CREATED)
        super.onSaveInstanceState(outState)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        window.decorView // installs the decor view if needed
        return super.dispatchKeyEvent(event)
    }

    /**
     * This is final so subclasses cannot skip reading decorView before the shortcut is dispatched.
     */
    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        window.decorView // installs the decor view if needed
        return super.dispatchKeyShortcutEvent(event)
    }
}
