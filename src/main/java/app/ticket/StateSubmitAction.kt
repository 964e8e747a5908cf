/*
 * Reports to onCheckedIn the Error in a shared Ref, read when invoked rather than when built.
 */
package app.ticket

import kotlin.jvm.internal.Ref

class StateSubmitAction(
    private val state: Ref.ObjectRef<Error>,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        (p1 as CheckInController.Listener).onCheckedIn((state.element))
    }
}
