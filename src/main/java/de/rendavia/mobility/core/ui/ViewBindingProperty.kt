/*
 * Provides a view binding as a read-only property delegate that creates it lazily and drops the
 * cached binding when the supplied lifecycle is destroyed. The first read calls the factory,
 * caches the result and registers an observer that clears the cache on ON_DESTROY. A later read
 * then builds a fresh binding from the lifecycle owner current at that time.
 */
package de.rendavia.mobility.core.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import android.view.View
import androidx.fragment.app.Fragment

class ViewBindingProperty<T : ViewBinding>(private val lifecycleOwner: () -> LifecycleOwner, private val factory: () -> T) : ReadOnlyProperty<Any, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return binding ?: run {
            val lifecycle = lifecycleOwner().lifecycle
            // isAtLeast(INITIALIZED) is false only in the DESTROYED state, so a read after destroy
            // throws IllegalStateException.
            check(lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) { "cannot create binding after destroy" }
            factory().also {
                binding = it
                lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            binding = null
                        }
                    }
                })
            }
        }
    }
}

/**
 * View Binding property delegate factory method.
 *
 * Creates the binding from the fragment's view, bound to the fragment's view lifecycle.
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <T : ViewBinding> Fragment.viewBinding(
    crossinline factory: (View) -> T,
): ReadOnlyProperty<Any, T> {
    return ViewBindingProperty(
        { viewLifecycleOwner },
        { factory(requireView()) }
    )
}
