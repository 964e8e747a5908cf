/*
 * Qualifier for the CoroutineContext bound to Dispatchers.IO for blocking work.
 */
package de.rendavia.mobility.core.coroutines

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoContext
