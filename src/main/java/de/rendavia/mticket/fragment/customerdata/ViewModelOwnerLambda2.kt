/*
 * Delegates to the supplied owner producer, so each invocation may yield whatever owner the
 * producer currently returns.
 */
package de.rendavia.mticket.fragment.customerdata

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerLambda2(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
