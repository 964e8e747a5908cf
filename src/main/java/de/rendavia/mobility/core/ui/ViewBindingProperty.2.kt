package de.rendavia.mobility.core.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/**
 * View Binding property delegate factory method.
 *
 * Creates the binding from the fragment's view, bound to the fragment's view lifecycle.
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <T : ViewBinding> Fragment.viewBinding(
    crossinline factory: (View) -> T,
): ReadOnlyProperty<Any, T> {
    // The lambdas defer work, so viewLifecycleOwner and requireView() are only called on first
    // access, which must happen while the fragment has a view.
    return ViewBindingProperty(
        { viewLifecycleOwner },
        { factory(requireView()) }
    )
}
