/*
 * Runs a private StoppedPublicTransportRule and returns a fixed, non-forced suggestion for the
 * on-foot assist screen whenever the inner rule returns any result. The inner rule is reset right
 * away, which clears its scheduled and delayed alerts, so only its first warning for each
 * detection reaches the user.
 */
package app.reminder

import app.http.models.RequestContext
import app.ticket.Notification2
import app.ticket.TravelAlertType
import tracking2.Event
import app.device.Length

class StoppedPublicTransportSuggestionRule : CheckOutReminder {
    private val stoppedRule = StoppedPublicTransportRule()

    private val suggestion = CheckOutReminder.Result(
        notification = Notification2.create(
            code = TravelAlertType.StoppedUsingPublicTransportSuggestion,
            isForcedCheckOut = false
        ),
        checkOutType = RequestContext.Screen.AssistLeftStationOnFoot
    )

    override fun onEvent(now: Length, event: Event?): CheckOutReminder.Result? {
        val result = stoppedRule.onEvent(now, event)

        return if (result != null) {
            stoppedRule.reset()
            suggestion
        } else {
            null
        }
    }

    override fun onAction(type: TravelAlertType, action: Int): CheckOutReminder.Result? {
        if (type != TravelAlertType.StoppedUsingPublicTransportSuggestion) return null
        // Check-out adds a CheckOutStarted alert and continue sets isCancel. Any other action
        // still returns a result, but with no notification and no cancel.
        return CheckOutReminder.Result(
            notification = if (action == Notification2.Action.createCheckOut().code) {
                Notification2.create(
                    code = TravelAlertType.CheckOutStarted,
                    isForcedCheckOut = true
                )
            } else {
                null
            },
            checkOutType = RequestContext.Screen.AssistLeftStationOnFoot,
            isCancel = action == Notification2.Action.createContinue().code
        )
    }
}
