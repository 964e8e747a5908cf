/*
 * Hands out the fragment's viewModelFactoryProvider as the factory, reading the property anew on
 * each call instead of capturing it once.
 */
package de.rendavia.mticket.fragment.customerdata

import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProviderLambda(
    private val fragment: CustomerDataFragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.viewModelFactoryProvider
    }
}
