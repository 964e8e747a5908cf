/*
 * Process-wide mutable state for the controller, shared through a single object.
 */
package app.ticket

object ControllerState {
    var isReady = false
    var isOffline = false
    var isActivated = false
        private set
    var activeSession: CurrentTrip? = null
        private set
    var items: List<CheckOutLocation> = emptyList()
    val cache = linkedMapOf<Any, Any>()

    /**
     * This is the only place that sets activeSession and isActivated; a null session still counts
     * as activated.
     */
    fun activateSession(session: CurrentTrip?) {
        activeSession = session
        isActivated = true
    }
}
