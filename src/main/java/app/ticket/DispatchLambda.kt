package app.ticket

import Kd.a_2
import Sa.b_2
import mb.c_2

// Kind 0 notifies a listener, any other kind registers the JSON converter on an install config.
class DispatchLambda(val kind: Int) : Function1<Any?, Unit> {
    /**
     * Any kind other than 0 is treated as the converter registration, so an unexpected kind casts
     * its argument to b_2.
     */
    override fun invoke(p1: Any?): Unit {
        when (kind) {
            0 -> (p1 as ScopedValueElement).onSuccess()
            else -> c_2.b(p1 as b_2, a_2.a())
        }
        return Unit
    }
}
