package de.rendavia.mobility.core

/**
 * Builder for component provider registration.
 *
 * Helper class that enables convenient provider registration by reducing
 * boilerplate code when creating providers based on existing components.
 *
 * Example:
 * ```kotlin
 * ComponentLocator.mappings<Application> {
 *     provide<MyService> { app -> MyService(app) }
 * }
 * ```
 */
@JvmInline
value class ComponentProviderBuilder<T>(
    val componentClass: Class<T>,
) {
    /**
     * Registers a component provider that transforms the base component.
     *
     * @param provider Lambda function that transforms the base component to R
     */
    inline fun <reified R> provide(crossinline provider: (T) -> R) {
        // The base component is looked up through the global ComponentLocator on each request,
        // never cached, even when an Activity supplies its own ComponentGetter.
        ComponentLocator.setComponentProvider(R::class.java) { context ->
            provider(ComponentLocator.getComponent(context, componentClass))
        }
    }
}
