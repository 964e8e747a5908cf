/*
 * Forwards one stored error to each listener it is invoked with.
 */
package app.ticket

internal class StateUpdater(val error: Error) : (CheckInController.Listener) -> Unit {
    override fun invoke(listener: CheckInController.Listener) {
        listener.onError(error)
    }
}
