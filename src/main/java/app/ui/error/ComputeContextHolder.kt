/*
 * Keeps a coroutine context in a private field and exposes no members of its own.
 */
package app.ui.error

import kotlin.coroutines.CoroutineContext

class ComputeContextHolder(private val computeContext: CoroutineContext)
