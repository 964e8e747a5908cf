/*
 * Callback that reports a stored Error to a CheckInController.Listener via onCheckedIn.
 */
package app.ticket

class ItemSubmitAction(
    private val item: Error,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        (p1 as CheckInController.Listener).onCheckedIn((item))
    }
}
