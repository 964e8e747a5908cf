package location.permission

import app.device.Length
import app.reminder.CheckOutReminder

/**
 * A reminder result that falls due at [time]. Once marked fired it is not due again until it is
 * re-armed with setFired(false).
 */
class ScheduledAlert(val time: Length, val result: CheckOutReminder.Result) {
    private var fired = false

    fun setFired(fired: Boolean) {
        this.fired = fired
    }

    /**
     * The alert is due from its time onward, inclusive. With time 10 it is due at now 10 but not
     * at 9. Once it has fired it is never due.
     */
    fun isDue(now: Length): Boolean = !fired && now >= time
}

/** A one-shot alert due at its time; the rules drop it once it has fired. */
typealias DelayedAlert = ScheduledAlert
