package de.rendavia.mticket.buyticket.payment

/** Supplies the fragment as view model owner. */
internal class FragmentOwnerProvider(fragment: PaymentListFragment) : () -> PaymentListFragment {

    private val local: PaymentListFragment = fragment

    /**
     * Always returns the fragment captured at construction.
     */
    override fun invoke(): PaymentListFragment {
        return local
    }
}
