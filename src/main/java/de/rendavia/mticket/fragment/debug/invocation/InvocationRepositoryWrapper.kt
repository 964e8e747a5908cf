/*
 * Stores an invocation event in the background for code that Dagger does not construct. The
 * constructor fills both lateinit fields from the main component, so insertInvocationEvent only
 * works after that step. Each insert launches on a new io-dispatcher scope and returns before the
 * write finishes.
 */
package de.rendavia.mticket.fragment.debug.invocation

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.peer.invocation.InvocationEvent
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class InvocationRepositoryWrapper(context: Context) {
    @Inject
    lateinit var coDispatchers: CoDispatchers

    @Inject
    lateinit var invocationRepository: InvocationRepository

    init {
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    fun insertInvocationEvent(invocationEvent: InvocationEvent) {
        val scope = CoroutineScope(coDispatchers.io)
        scope.launch {
            invocationRepository.insert(invocationEvent)
        }
    }
}
