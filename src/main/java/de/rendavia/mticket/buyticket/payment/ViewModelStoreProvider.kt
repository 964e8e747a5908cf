package de.rendavia.mticket.buyticket.payment

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the owner from [FragmentOwnerProvider] as a [ViewModelStoreOwner].
 */
internal class ViewModelStoreProvider(private val owner: FragmentOwnerProvider) : () -> ViewModelStoreOwner {

    /**
     * Returns the fragment from the wrapped provider as the store owner.
     */
    override fun invoke(): ViewModelStoreOwner {
        return owner.invoke()
    }
}
