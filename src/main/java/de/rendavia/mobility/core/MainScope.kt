package de.rendavia.mobility.core

import javax.inject.Scope

/**
 * A custom scope annotation for dependencies that should be a single instance within the scope.
 *
 * Use this annotation in your `@Module` or `@Provides`/`@Binds` methods.
 */
@Scope
@Retention(value = AnnotationRetention.RUNTIME)
annotation class MainScope
