/*
 * Runs the check-out rules one at a time on hand-built tracking events with times counted in
 * seconds from t0, checking the notifications, check-out screens and stops they give. onEvent
 * takes the current time and an optional event and returns null or a result; onAction answers a
 * notification type with an action code. stopFound and walking build the stop and location events
 * the rules react to.
 */
package app.reminder

import app.config.Configuration2.StopFilter.NetStopFilter
import app.device.now
import app.http.models.RequestContext.Screen
import app.ticket.Notification2
import app.ticket.TravelAlertType
import net.belteria.common.geo.Coordinate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tracking2.Event

/** The check-out rules of the VRN profile (TripSegmentsFunction), as the trip supervisor runs them. */
class CheckOutRulesTest {

    private val t0 = now()
    /**
     * Codes come from the same factories the notifications use, so no action numbers are
     * hard-coded.
     */
    private val continueCode = Notification2.Action.createContinue().code
    private val checkOutCode = Notification2.Action.createCheckOut().code

    /**
     * The stop is its own parent and name at a fixed coordinate, so only the id and net vary
     * between tests.
     */
    private fun stopFound(id: String, net: String) = Event(
        action = Event.Action.StopFound,
        stopInfo = listOf(Event.StopInfo(id = id, parentId = id, name = id, nets = listOf(Event.StopInfo.Net(net, listOf(10))),
            coordinate = Coordinate(49.48, 8.47)))
    )

    /**
     * A location update at t0 plus seconds, at the given latitude with a fixed longitude, accuracy
     * 10 and speed 1.5.
     */
    private fun walking(seconds: Int, lat: Double) = Event(
        datetime = t0.plus(seconds),
        action = Event.Action.LocationUpdate,
        location = Event.Location(Coordinate(lat, 8.47), accuracy = 10, speed = 1.5)
    )

    @Test
    fun aRunOutTicketIsAForcedCheckOutOnceUntilTheTripResumes() {
        // A ticket valid from t0 to one hour later.
        val rule = MaxTravelTimeRule(t0, t0.plus(3600))

        assertNull(rule.onEvent(t0.plus(60), null))
        // Two hours in, the ticket has run out.
        val expired = rule.onEvent(t0.plus(7200), null)!!
        assertEquals(TravelAlertType.MaxTravelTimeExceeded.code, expired.notification!!.code)
        assertTrue(expired.notification!!.isForcedCheckOut)
        assertEquals(Screen.BeOutMaxTravelTime, expired.checkOutType)
        // The expiry fires once; a Resume event resets the rule, so the next check at 7380 gives
        // the same result again.
        assertNull(rule.onEvent(t0.plus(7260), null))
        assertNull(rule.onEvent(t0.plus(7320), Event(action = Event.Action.Resume)))
        assertEquals(expired, rule.onEvent(t0.plus(7380), null))
        // Choosing check-out on a warning starts the check-out.
        assertEquals(TravelAlertType.CheckOutStarted.code,
            rule.onAction(TravelAlertType.MaxTravelTimeExceededWarning, checkOutCode)!!.notification!!.code)
    }

    @Test
    fun theTicketWarnsThirtyTwentyAndTenMinutesBeforeItRunsOut() {
        val rule = MaxTravelTimeRule(t0, t0.plus(3600))

        // Checks at minutes 30, 40, 50 and 60 of a 60-minute ticket: 30 and 20 minutes left give
        // warnings, 10 minutes left the last warning, and 60 the expiry.
        val alerts = listOf(30, 40, 50, 60).map { rule.onEvent(t0.plus(it * 60), null)?.notification }
        assertEquals(listOf(TravelAlertType.MaxTravelTimeExceededWarning.code, TravelAlertType.MaxTravelTimeExceededWarning.code,
            TravelAlertType.MaxTravelTimeExceededLastWarning.code, TravelAlertType.MaxTravelTimeExceeded.code), alerts.map { it?.code })
        assertEquals(listOf(30, 40, 50), alerts.take(3).map { it!!.currentDuration })
    }

    @Test
    fun theCheckOutReminderWaitsWhileMovingAndContinuingEndsIt() {
        val rule = SpeedCheckOutReminder(t0, 10.0)
        // The check-in event starts the reminder's clock at t0.
        rule.onEvent(t0, stopFound("de:08222:2417", "vrn").copy(action = Event.Action.CheckIn))

        assertNull(rule.onEvent(t0.plus(29 * 60), null))
        // 5 m/s is 18 km/h, at or above the threshold: the reminder is put back by 30 minutes.
        assertNull(rule.onEvent(t0.plus(31 * 60), walking(31 * 60, 49.48).copy(location = Event.Location(Coordinate(49.48, 8.47), speed = 5.0))))
        // The fast update at minute 31 put the reminder back to minute 61, so walking at minute 62
        // brings it.
        val reminder = rule.onEvent(t0.plus(62 * 60), walking(62 * 60, 49.48))!!
        assertEquals(TravelAlertType.RemindToCheckOut.code, reminder.notification!!.code)
        assertEquals(false, reminder.notification!!.isForcedCheckOut)
        assertEquals(Screen.AssistRemindToCheckOut, reminder.checkOutType)

        val checkOut = rule.onAction(TravelAlertType.RemindToCheckOut, checkOutCode)!!
        // The check-out from the reminder is at the check-in stop.
        assertEquals("de:08222:2417", checkOut.notification!!.stop!!.globalId)
        val cont = rule.onAction(TravelAlertType.RemindToCheckOut, continueCode)!!
        assertTrue(cont.isCancel && cont.isUserAction && cont.notification == null)
        // Once continued, even two hours in brings no further reminder.
        assertNull(rule.onEvent(t0.plus(120 * 60), null))
    }

    @Test
    fun aStopOutsideTheNetworkIsAForcedCheckOutAtTheLastStopInIt() {
        val vrn = NetStopFilter(listOf(NetStopFilter.NetArea(setOf(2), setOf(12))), emptyList(), listOf("de:11"))
        val rule = AreaStopReminder(vrn)

        // The first stop is in the network and becomes the stop to check out at.
        assertNull(rule.onEvent(t0, stopFound("de:08222:2417", "vrn")))
        // The kvv stop de:11000:1 is accepted through the filter's stop id list although it is in
        // another net.
        assertNull(rule.onEvent(t0, stopFound("de:11000:1", "kvv")))
        val left = rule.onEvent(t0, stopFound("de:08212:1", "kvv"))!!
        assertEquals(TravelAlertType.LeftValidTrafficNetwork.code, left.notification!!.code)
        assertTrue(left.notification!!.isForcedCheckOut)
        // The check-out stop is the last accepted stop, Hbf, not the stop outside the network.
        assertEquals("de:08222:2417", left.checkOutStop!!.id)
    }

    @Test
    fun walkingAwayFromAStationWithoutAVehicleSuggestsCheckingOut() {
        val rule = StoppedPublicTransportSuggestionRule()
        val onFoot = StoppedPublicTransportSuggestionRule()
        // Only onFoot sees a vehicle update before the stop, and that is the one of the two that
        // gives no suggestion.
        onFoot.onEvent(t0, Event(action = Event.Action.VehicleUpdate, vehicleInfo = listOf(Event.VehicleInfo("RE 1"))))

        for (r in listOf(rule, onFoot)) {
            r.onEvent(t0, stopFound("de:08222:2417", "vrn"))
            // Both walk away from the stop, reaching 49.4805 at 70 seconds, about 55 m north of
            // the point at 30 seconds.
            r.onEvent(t0.plus(30), walking(30, 49.4800))
        }
        val suggestion = rule.onEvent(t0.plus(70), walking(70, 49.4805))!!
        assertEquals(TravelAlertType.StoppedUsingPublicTransportSuggestion.code, suggestion.notification!!.code)
        assertEquals(Screen.AssistLeftStationOnFoot, suggestion.checkOutType)
        assertNull(onFoot.onEvent(t0.plus(70), walking(70, 49.4805)))
        // Continue on the suggestion gives a cancel result.
        assertTrue(rule.onAction(TravelAlertType.StoppedUsingPublicTransportSuggestion, continueCode)!!.isCancel)
    }
}
