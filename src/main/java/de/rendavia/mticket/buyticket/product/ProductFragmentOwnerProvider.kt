/*
 * Returns the same fragment instance on every call, as a function value.
 */
package de.rendavia.mticket.buyticket.product

class ProductFragmentOwnerProvider(
    private val fragment: ProductFragment,
) : () -> ProductFragment {
    override fun invoke(): ProductFragment {
        return fragment
    }
}
