package app.ime

// Accepts a value and ignores it.
internal object ImeStateNoOp : (AvailablePaymentListAdapter) -> Unit {
    /**
     * Intentionally empty; the adapter is neither read nor changed.
     */
    override fun invoke(value: AvailablePaymentListAdapter) {
    }
}
