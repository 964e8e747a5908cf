@file:JvmName("ComponentLocatorKt")

package de.rendavia.mobility.core

import android.app.Activity
import android.content.Context
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment

/**
 * Intent extra key for storing ComponentGetter in intent extras.
 * Enables component getter propagation across Activity boundaries.
 */
const val EXTRA_COMPONENT_GETTER = "de.rendavia.mobility.core.COMPONENT_GETTER"

/**
 * Convenience extension function for retrieving a component.
 * Provides type-safe component access with Android Context.
 *
 * @return Component instance of type T
 */
inline fun <reified T> ComponentGetter.getComponent(context: Context): T =
    getComponent(context, T::class.java)

/**
 * Retrieves the most appropriate ComponentGetter for this Activity.
 *
 * Resolution order:
 * 1. If this Activity implements ComponentGetter, returns itself
 * 2. If the launching Intent contains a ComponentGetter in extras, returns that
 * 3. Otherwise, returns the global ComponentLocator instance
 *
 * This enables component getter propagation through Activity hierarchies.
 */
val Activity.componentGetter: ComponentGetter
    get() = this as? ComponentGetter
        ?: IntentCompat.getParcelableExtra(intent, EXTRA_COMPONENT_GETTER, ComponentGetter::class.java)
        ?: ComponentLocator

/**
 * Retrieves the ComponentGetter from the hosting Activity.
 *
 * Delegates to the Activity's componentGetter implementation.
 * Throws IllegalStateException if Fragment is not attached to an Activity.
 */
val Fragment.componentGetter: ComponentGetter
    get() = requireActivity().componentGetter
