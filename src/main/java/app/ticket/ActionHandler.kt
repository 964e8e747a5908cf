package app.ticket

import app.delegate.ApiFailureException

// Kinds 0 and 1 pass the failure to a listener, any other kind places the given placeable at the origin.
class ActionHandler(val kind: Int, private val argument: Any?) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?): Unit {
        // Kinds 0 and 1 differ only in which listener callback receives the failure.
        when (kind) {
            0 -> {
                argument as ApiFailureException
                (p1 as ScopedValueElement).onFailure(argument.getFailure())
            }
            1 -> {
                argument as ApiFailureException
                (p1 as ScopedValueElement).onError(argument.getFailure())
            }
            else -> {
                // Both offsets are zero, placing the placeable at the origin; any kind above 1
                // expects these argument types.
                t0.g0_2.a_2.g(p1 as t0.g0_2.a_2, argument as t0.g0_2, 0, 0)
            }
        }
        return Unit
    }
}
