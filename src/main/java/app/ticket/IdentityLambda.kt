package app.ticket

// Kind 0 notifies a listener, any other kind returns its argument unchanged.
class IdentityLambda(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Only kind 0 has a side effect; every other kind passes its argument through unchanged.
        when (kind) {
            0 -> {
                (p1 as ScopedValueElement).onCancelled()
                return Unit
            }
        }
        return p1
    }
}
