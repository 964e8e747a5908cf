/*
 * Implements the check-in controller's listener as a singleton that writes one info log line per
 * callback and ignores every argument. It keeps no state between calls, so callbacks may arrive in
 * any order.
 */
package app.delegate

import app.logging.TaggedLogger
import app.ticket.CheckInController
import app.ticket.CheckInData
import app.ticket.CheckOutData
import app.ticket.Error
import app.ticket.Notification2
import app.ticket.Ticket

/** Listener that only logs each callback it receives. */
object CallbackDelegate : CheckInController.Listener {

    /**
     * One logger shared by every callback, so all entries carry the same tag.
     */
    private val log = TaggedLogger("CiBo")

    override fun onStarted() {
        log.info("Delegate:") { "onStarted" }
    }

    /**
     * The notification may be null, but it is never read.
     */
    override fun onError(notification: Notification2?) {
        log.info("Delegate:") { "onError" }
    }

    override fun onCheckedIn(error: Error) {
        log.info("Delegate:") { "onCheckedIn" }
    }

    override fun onStopped() {
        log.info("Delegate:") { "onStopped" }
    }

    override fun onCheckedOut(error: Error) {
        log.info("Delegate:") { "onCheckedOut" }
    }

    /**
     * Only the callback name is logged; the request and ticket are not inspected.
     */
    override fun onStateChanged(forRequest: CheckInData, ticket: Ticket) {
        log.info("Delegate:") { "onStateChanged" }
    }

    override fun onCheckInFinished(error: Error) {
        log.info("Delegate:") { "onCheckInFinished" }
    }

    override fun onDestinationChanged(data: CheckOutData, checkInData: CheckInData?) {
        log.info("Delegate:") { "onDestinationChanged" }
    }
}
