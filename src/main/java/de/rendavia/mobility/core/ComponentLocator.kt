package de.rendavia.mobility.core

import android.content.Context

/**
 * Service locator implementation for dependency injection components.
 *
 * Provides a centralized registry for component providers and offers methods to
 * register, retrieve, and manage components within the application.
 *
 * Example usage:
 * ```kotlin
 * // Register a component provider
 * ComponentLocator.registerComponentProvider<MyService> { context ->
 *     MyService(context)
 * }
 *
 * // Retrieve a component
 * val service = ComponentLocator.getComponent<MyService>(context)
 * ```
 */
object ComponentLocator : ComponentGetter {
    /** Map storing component providers keyed by their class type */
    private val componentProviderMap: MutableMap<Class<*>, (Context) -> Any> = mutableMapOf()

    /**
     * Sets a component provider for the specified component class.
     *
     * @param clazz The class of the component to register
     * @param provider Lambda function that creates the component instance
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> setComponentProvider(clazz: Class<T>, provider: (Context) -> T) {
        // Registering a class again replaces its previous provider. Providers are stored, not
        // results: getComponent invokes the provider on every call, so nothing is cached here.
        componentProviderMap[clazz] = provider as (Context) -> Any
    }

    /**
     * Retrieves a component instance of the specified type.
     *
     * @param context Android context for component resolution
     * @param clazz The class of the component to retrieve
     * @return The requested component instance
     * @throws IllegalStateException if no provider is registered for the component
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getComponent(context: Context, clazz: Class<T>): T =
        (componentProviderMap[clazz] ?: error("No provider for $clazz")).invoke(context) as T

    /**
     * Convenience method for reified type parameters.
     * Registers a component provider for type T.
     */
    inline fun <reified T> registerComponentProvider(noinline provider: (Context) -> T) {
        // T::class.java erases type arguments, so List<String> and List<Int> share one key and
        // overwrite each other.
        setComponentProvider(T::class.java, provider)
    }

    /**
     * Convenience method for reified type parameters.
     * Retrieves a component instance of type T.
     */
    inline fun <reified T> getComponent(context: Context): T =
        getComponent(context, T::class.java)

    /**
     * DSL-style method for registering multiple component providers.
     * Provides a builder for more fluent provider registration.
     */
    inline fun <reified T> mappings(
        crossinline block: ComponentProviderBuilder<T>.() -> Unit,
    ) {
        // Providers registered in block resolve T only when looked up, so T may be registered
        // later but must exist before first use.
        ComponentProviderBuilder(T::class.java).block()
    }

    /**
     * Clears all registered component providers.
     */
    fun clearAll() {
        componentProviderMap.clear()
    }

    /**
     * Removes a specific component provider.
     *
     * @param clazz The class of the component to remove
     */
    fun clearOne(clazz: Class<*>) {
        // Afterwards getComponent for this class throws IllegalStateException until a provider is
        // set again.
        componentProviderMap.remove(clazz)
    }
}
