package de.rendavia.mobility.core

import android.content.Context

/**
 * Interface for providing access to dependency injection components.
 *
 * Implementations of this interface provide a way to retrieve dependencies
 * based on their class type, optionally using Android Context.
 *
 * Example usage:
 * ```kotlin
 * val getter: ComponentGetter = ComponentLocator
 * val myService: MyService = getter.getComponent(context)
 * ```
 */
interface ComponentGetter {
    /**
     * Retrieves a component of the specified type.
     *
     * @param context The Android context used for dependency resolution
     * @param clazz The class of the component to retrieve
     * @return An instance of the requested component
     * @throws IllegalStateException if no provider is registered for the component
     */
    fun <T> getComponent(context: Context, clazz: Class<T>): T
}
