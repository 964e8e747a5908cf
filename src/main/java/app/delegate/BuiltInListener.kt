/*
 * Logs every check-in controller callback at debug level under the "CiBo" tag and holds no state
 * beyond its logger, so a single shared object is enough. Each message is passed as a lambda,
 * which leaves it to the logger whether to build the text.
 */
package app.delegate

import app.logging.TaggedLogger
import app.ticket.CheckInController
import app.ticket.CheckInData
import app.ticket.CheckOutData
import app.ticket.Error
import app.ticket.Notification2
import app.ticket.Ticket

/** The controller's own listener, told of every outcome before the registered ones: it logs them. */
object BuiltInListener : CheckInController.Listener {
    private val logger = TaggedLogger("CiBo")

    override fun onCheckedIn(error: Error?) = logger.debug { "CheckOut failed: $error" }

    override fun onCheckedOut(error: Error?) = logger.debug { "LogIn or check-out ended: $error" }

    override fun onCheckInFinished(error: Error?) = logger.debug { "CheckIn failed: $error" }

    /**
     * Only the check-out data is logged; the check-in data passed with it is not written.
     */
    override fun onDestinationChanged(checkOutData: CheckOutData, checkInData: CheckInData) =
        logger.debug { "Checked out: $checkOutData" }

    override fun onStarted() = logger.debug { "LogIn succeeded" }

    override fun onStateChanged(checkInData: CheckInData, ticket: Ticket) = logger.debug { "Checked in: $ticket" }

    override fun onStopped() = logger.debug { "Logged out" }

    /**
     * Only the notification's text is logged.
     */
    override fun onError(notification: Notification2) = logger.debug { "Notification: ${notification.text}" }
}
