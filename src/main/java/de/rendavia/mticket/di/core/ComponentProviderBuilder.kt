package de.rendavia.mticket.di.core

import android.content.Context

/**
 * Wraps only a Class, so scoping a set of provide calls to one component type costs no allocation.
 */
@JvmInline
value class ComponentProviderBuilder<T>(
    val componentClass: Class<T>,
) {

    // Registers a provider for R that is built from the component of type T
    inline fun <reified R : Any> provide(noinline provider: T.() -> R) {
        MobileShopComponentLocator.registerComponentProvider<R> {
            // The component is looked up on each call, not captured, so a provider for T must be
            // registered before R is first requested.
            provider(MobileShopComponentLocator.getComponent(this, componentClass))
        }
    }
}
