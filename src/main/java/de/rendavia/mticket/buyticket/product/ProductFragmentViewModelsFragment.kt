/*
 * A function object that returns the fragment it was built with on every call.
 */
package de.rendavia.mticket.buyticket.product

import androidx.fragment.app.Fragment

private class ProductFragmentViewModelsFragment(
    private val thisViewModels: Fragment,
) : () -> Fragment {
    override fun invoke() = thisViewModels
}
