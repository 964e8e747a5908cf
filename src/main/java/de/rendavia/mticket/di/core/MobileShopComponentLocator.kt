/*
 * Process-wide registry that maps a component class to a factory taking a Context. Factories must
 * be registered before lookup, and the reified and builder overloads resolve the class for the
 * caller.
 */
package de.rendavia.mticket.di.core

import android.content.Context

object MobileShopComponentLocator {
    private val componentProviderMap = mutableMapOf<Class<*>, (Context) -> Any?>()

    fun <T : Any> setComponentProvider(clazz: Class<T>, provider: (Context) -> T) {
        // Registering the same class again replaces the earlier factory.
        componentProviderMap[clazz] = provider
    }

    fun <T> getComponent(context: Context, clazz: Class<T>): T {
        // Looking up a class before it is registered throws IllegalStateException. The factory
        // runs on every call, so any caching is up to the factory itself.
        val provider = checkNotNull(componentProviderMap[clazz]) { "No provider for $clazz" }
        return provider(context) as T
    }

    fun <T> getComponent(context: Context, builder: ComponentProviderBuilder<T>): T =
        getComponent(context, builder.componentClass)

    inline fun <reified T : Any> registerComponentProvider(noinline provider: Context.() -> T) {
        setComponentProvider(T::class.java, provider)
    }

    inline fun <reified T : Any> getComponent(context: Context): T = getComponent(context, T::class.java)

    inline fun <reified T : Any> mappings(block: ComponentProviderBuilder<T>.() -> Unit) =
        ComponentProviderBuilder(T::class.java).block()
}
