/*
 * Qualifier for the CoroutineContext bound to Dispatchers.Default for computing work.
 */
package de.rendavia.mobility.core.coroutines

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ComputeContext
