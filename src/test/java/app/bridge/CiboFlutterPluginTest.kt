/*
 * Drives CiboFlutterPlugin through the Flutter engine of a Robolectric MainActivity. Method calls
 * go out on the methods channel and their replies come back, while status events arrive on the
 * events channel and are collected into a list. A local HTTP server mounts CiboBackend at /cibo
 * and records each call it gets, so tests check plugin replies, events and server traffic alike.
 * Tests log in, optionally with replaced data files, and the helpers idle the main looper in a
 * polling loop so asynchronous work finishes before assertions.
 */
package app.bridge

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.mdv.companion.MainActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import location.SystemLocationProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CiboBackend
import standin.StandInServer
import java.io.File
import java.nio.ByteBuffer
import java.time.LocalDate

/** The host calls of CiboFlutterPlugin through MainActivity's engine, against the CiBo stand-in. */
@RunWith(RobolectricTestRunner::class)
class CiboFlutterPluginTest {

    /**
     * A var because login with data files and the retry test replace it with a new server; stop
     * closes whichever one is current.
     */
    private var server = StandInServer().mount("/cibo", CiboBackend()).start()
    /**
     * setup runs the activity through its lifecycle, so its Flutter engine and plugins exist
     * before host and the tests read them.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val host = activity.flutterEngine.dartExecutor.hostMessenger
    private val codec = StandardMethodCodec.INSTANCE
    /**
     * Grows through the whole test; tests clear it where a later event of a type already seen must
     * be told apart from the first.
     */
    private val events = mutableListOf<JSONObject>()

    /**
     * Two stops of the server's network and one outside it, as JSON for check-in, check-out and
     * the stop check.
     */
    private val hbf = """{"name": "Mannheim Hbf", "globalId": "de:08222:2417", "lat": 49.47983, "lon": 8.46917}"""
    private val paradeplatz = """{"name": "Mannheim Paradeplatz", "globalId": "de:08222:2400", "lat": 49.48743, "lon": 8.46615}"""
    private val karlsruhe = """{"name": "Karlsruhe Hbf", "globalId": "de:08212:1", "lat": 48.99353, "lon": 8.40066}"""

    @Before
    fun listen() {
        // Permission is granted before each test; the refusal and lost-permission tests withdraw
        // it themselves.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Registered before listen is sent, so events the plugin emits as soon as it starts
        // listening are not missed.
        host.setMessageHandler(EVENTS) { event, reply ->
            events += JSONObject(codec.decodeEnvelope(event!!) as String)
            reply.reply(null)
        }
        // Subscribes the way a Flutter event channel does, with a listen method call on the events
        // channel.
        host.send(EVENTS, codec.encodeMethodCall(MethodCall("listen", null)))
    }

    @After
    fun stop() = server.close()

    /** Sends a host call and gives its reply, once the main thread has run what it started. */
    private fun call(method: String, arguments: Map<String, Any>? = null): Any? {
        var answer: ByteBuffer? = null
        // The reply arrives on the main looper, so idleUntil runs it until the callback has set
        // answer; without a reply in 10 seconds answer stays null and the !! below throws.
        host.send(METHODS, codec.encodeMethodCall(MethodCall(method, arguments)), BinaryMessenger.BinaryReply { answer = it })
        idleUntil { answer != null }
        return codec.decodeEnvelope(answer!!)
    }

    private fun idleUntil(done: () -> Boolean) {
        // At most 10 seconds of real time, idling the main looper and sleeping 5 ms between checks
        // so other threads, such as the HTTP server's, can make progress.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** The data of the first event of [type], waiting for it if need be. */
    private fun event(type: String): String {
        idleUntil { events.any { it.getString("type") == type } }
        // Always the first event of that type, which is why tests clear events before waiting for
        // a repeat.
        return events.first { it.getString("type") == type }.getString("data")
    }

    private fun login(vararg files: Pair<String, String>) {
        // With no files the server built with the test is kept.
        if (files.isNotEmpty()) {
            // A server with these data files (name to text); the other data files are the stand-in's own.
            val dir = File("target/cibo-data-${System.nanoTime()}").apply { mkdirs() }
            // Copies every default data file first, so the given files overwrite only the copies
            // with the same name.
            File("stubs/server/data/cibo").listFiles()!!.forEach { it.copyTo(File(dir, it.name)) }
            files.forEach { (name, text) -> File(dir, name).writeText(text) }
            server.close()
            // init below reads server.url after the swap, so the plugin talks to the new server.
            server = StandInServer().mount("/cibo", CiboBackend(dir)).start()
        }
        // init must come first; the refusal test shows check-in without login fails with code 21.
        call("init", mapOf("organization" to "VRN", "client" to "vrn", "url" to server.url("/cibo"), "isDebugMode" to false))
        call("login", mapOf("token" to "session-token-1", "validToInSecondsSinceNow" to "3600"))
    }

    /**
     * The stop's JSON is nested as {"stop": …} inside the checkInData string.
     */
    private fun checkIn(stop: String = hbf) =
        call("checkIn", mapOf("checkInData" to """{"stop": $stop}"""))

    /**
     * Error events carry a JSON object with a numeric code as their data.
     */
    private fun errorCode(type: String) = JSONObject(event(type)).getInt("code")

    @Test
    fun loginGivesASessionAndLogoutEndsIt() {
        login()

        // An empty data string marks a successful login.
        assertEquals("", event("LOGIN_SUCCEEDED"))
        assertEquals(false, call("isCheckedIn"))
        assertEquals("session-token-1", call("getAccessToken"))
        call("logout")
        assertNull(call("getAccessToken"))
        // After logout the order windows call fails with an error event of code 21 instead of a
        // list.
        call("getOrderWindows")
        assertEquals(21, errorCode("ERROR_ORDER_WINDOWS_FAILED"))
    }

    @Test
    fun callsBeforeInitHaveNoControllerToAnswer() {
        // Without init there is no controller and these answer null, while the version number
        // needs none.
        assertNull(call("getCurrentTicket"))
        assertNull(call("getLogFilePaths"))
        assertEquals("3.1.0", call("getVersionNumber"))
    }

    @Test
    fun orderWindowsComeFromTheServerOldestFirst() {
        // Start dates relative to today keep both windows current; the file lists id 2 first, but
        // the reply is expected as 1 then 2, the older window first.
        val today = LocalDate.now()
        login("orderWindows.json" to """{"OrderWindows": [{"Id": 2, "Start": "$today", "Days": 7, "Active": true},
            {"Id": 1, "Start": "${today.minusDays(7)}", "Days": 7, "Active": false}]}""")
        call("getOrderWindows")

        val windows = JSONArray(event("ORDER_WINDOW_LIST"))
        assertEquals(listOf(1L, 2L), (0 until windows.length()).map { windows.getJSONObject(it).getLong("id") })
        assertEquals(true, windows.getJSONObject(1).getBoolean("active"))
    }

    @Test
    fun attributeListHoldsTheAttributesOfTheUsage() {
        login()

        val attributes = JSONArray(call("getAttributeList", mapOf("usage" to 1)) as String)
        assertEquals(listOf("bike", "child"), (0 until attributes.length()).map { attributes.getJSONObject(it).getString("key") })
    }

    @Test
    fun nearbyStopsAreTheServersStops() {
        login()

        // The reply is a JSON object whose data field holds the stops array as a string.
        val stops = JSONArray(JSONObject(call("getNearbyStops") as String).getString("data"))
        assertEquals(listOf("de:08222:2417", "de:08222:2400"), (0 until stops.length()).map { stops.getJSONObject(it).getString("globalId") })
    }

    @Test
    fun checkInAtAStopOfTheDataStartsATrip() {
        login()
        checkIn()

        // The ticket is itself a JSON string inside the event's JSON.
        val ticket = JSONObject(JSONObject(event("DID_CHECK_IN_PARAMETER")).getString("ticket"))
        assertEquals("trip-1", ticket.getString("tripId"))
        assertEquals(true, call("isCheckedIn"))
        val current = JSONObject(JSONObject(call("getCurrentCheckInData") as String).getString("data"))
        assertEquals("de:08222:2417", current.getJSONObject("stop").getString("globalId"))
        assertEquals("CIBO:trip-1", JSONObject(JSONObject(call("getCurrentTicket") as String).getString("data")).getString("qrCode"))
        // Filtering on "heckIn" catches paths with either case of the first letter and shows one
        // check-in and one confirmation were sent.
        assertEquals(listOf("POST /checkIn", "POST /confirmCheckIn"), server.calls.map { it.toString() }.filter { "heckIn" in it })
    }

    @Test
    fun aCheckInThatTheServerConfirmsOnTheRetryStartsTheTrip() {
        // the server refuses the first confirmation and takes the retry
        val cibo = CiboBackend()
        // Captured by the handler lambda, so only the first /confirmCheckIn gets 503 and every
        // other call goes to cibo.
        var refused = false
        server.close()
        server = StandInServer().mount("/cibo") { call ->
            if (call.path == "/confirmCheckIn" && !refused) {
                refused = true
                call.reply(503)
            } else cibo.serve(call)
        }.start()
        login()
        checkIn()

        val ticket = JSONObject(JSONObject(event("DID_CHECK_IN_PARAMETER")).getString("ticket"))
        assertEquals("trip-1", ticket.getString("tripId"))
        assertEquals(true, call("isCheckedIn"))
    }

    @Test
    fun checkOutEndsTheTripWithTheTicketAndPriceOfTheReply() {
        login()
        checkIn()
        event("DID_CHECK_IN_PARAMETER")
        // Checking out at Paradeplatz, a different stop from the check-in at Hbf.
        call("checkOut", mapOf("ciboStop" to paradeplatz))

        val checkOut = JSONObject(JSONObject(event("DID_CHECK_OUT_PARAMETER")).getString("checkOutData"))
        assertEquals(2.1, checkOut.getDouble("price"), 0.0)
        assertEquals(2, checkOut.getInt("ticketOrderId"))
        assertEquals("de:08222:2400", checkOut.getJSONObject("destination").getString("globalId"))
        assertEquals(false, checkOut.getBoolean("isForcedCheckOut"))
        assertEquals(false, call("isCheckedIn"))
    }

    @Test
    fun myTicketsOfAnOrderWindow() {
        login()
        call("getMyTicketsByOrderWindow", mapOf("orderWindowId" to 2))

        val tickets = JSONArray(JSONObject(event("MY_TICKETS")).getString("myTickets"))
        assertEquals(listOf(201L, 202L), (0 until tickets.length()).map { tickets.getJSONObject(it).getLong("id") })
    }

    @Test
    fun myTicketsOfATimespan() {
        login()
        // The timespan selects tickets 101 and 201 of the server's data but not 202.
        call("getMyTicketsByTimespan", mapOf("from" to "2025-05-01T00:00:00Z", "to" to "2025-06-03T23:59:59Z"))

        val tickets = JSONArray(JSONObject(event("MY_TICKETS")).getString("myTickets"))
        assertEquals(listOf(101L, 201L), (0 until tickets.length()).map { tickets.getJSONObject(it).getLong("id") })
    }

    @Test
    fun ticketDetails() {
        login()
        call("getTicketDetails", mapOf("ticketId" to 201))

        assertEquals("Heidelberg Bismarckplatz", JSONObject(event("TICKET_DETAILS")).getString("origin"))
    }

    @Test
    fun statusEventsReachAStreamListenedToAgainAfterInit() {
        login()
        // cancel then listen subscribes the same handler again; the event below shows the stream
        // still reaches it.
        host.send(EVENTS, codec.encodeMethodCall(MethodCall("cancel", null)))
        host.send(EVENTS, codec.encodeMethodCall(MethodCall("listen", null)))
        call("getTicketDetails", mapOf("ticketId" to 201))

        assertEquals("Heidelberg Bismarckplatz", JSONObject(event("TICKET_DETAILS")).getString("origin"))
    }

    @Test
    fun ciboTicketDetailsOfAnOrderWindowTicket() {
        login()

        // The details come back in the call's reply, not as an event.
        val ticket = JSONObject(call("getCiBoTicketDetails", mapOf("ticketOrderId" to 202)) as String)
        assertEquals(0.5, ticket.getDouble("refund"), 0.0)
    }

    @Test
    fun checkInIsAllowedAtAStopOfTheNetworkOnly() {
        login()

        assertEquals(true, call("isCheckInAllowedAtStop", mapOf("stop" to hbf)))
        // Both stops are checked against the same logged-in session; only Karlsruhe is refused.
        assertEquals(false, call("isCheckInAllowedAtStop", mapOf("stop" to karlsruhe)))
    }

    @Test
    fun timingInfosHoldTheCheckInAndCheckOutOfATrip() {
        login()
        checkIn()
        event("DID_CHECK_IN_PARAMETER")
        call("checkOut", mapOf("ciboStop" to paradeplatz))
        event("DID_CHECK_OUT_PARAMETER")

        // The trip's timings are stored under its trip id as uuid, with lib and backend maps for
        // check-in and check-out steps.
        val timing = JSONArray(call("getTimingInfos") as String).getJSONObject(0)
        assertEquals("trip-1", timing.getString("uuid"))
        assertTrue(timing.getJSONObject("checkInTimings").getJSONObject("lib").has("ValidateStop"))
        assertEquals("1", timing.getJSONObject("checkOutTimings").getJSONObject("backend").getString("CheckOut"))
    }

    @Test
    fun theTimingsStoredBeforeATripAreAllKeptBesideIt() {
        // Eleven stored entries plus the new trip make 12, showing none are dropped when the
        // trip's timings are added.
        val stored = (1..11).joinToString(",", "[", "]") { """{"uuid":"old-$it","checkInTimings":null,"checkOutTimings":null}""" }
        // Written into the app's files dir before login, so they are present when the trip's
        // timings are saved.
        File(activity.filesDir, "cibo").apply { mkdirs() }.resolve("timings.json").writeText(stored)
        login()
        checkIn()
        event("DID_CHECK_IN_PARAMETER")

        assertEquals(12, JSONArray(call("getTimingInfos") as String).length())
    }

    @Test
    fun logFilePathsNameTodaysLogFile() {
        login()

        val paths = call("getLogFilePaths") as List<*>
        // single() requires exactly one path, and the message shows all paths on failure.
        assertTrue(paths.toString(), paths.single().toString().contains("BELTERIA_CIBO_"))
    }

    @Test
    fun aStoredTripResumesWithANewController() {
        login()
        checkIn()
        event("DID_CHECK_IN_PARAMETER")
        // init again without a new login; events are cleared next, so the check-in event below can
        // only come from resumeCurrentTrip.
        call("init", mapOf("organization" to "vrn", "client" to "vrn", "url" to server.url("/cibo"), "isDebugMode" to false))
        events.clear()
        call("resumeCurrentTrip")

        assertEquals("trip-1", JSONObject(JSONObject(event("DID_CHECK_IN_PARAMETER")).getString("ticket")).getString("tripId"))
        assertEquals(true, call("isCheckedIn"))
        // Resuming asks the server for the trip's status.
        assertTrue(server.calls.any { it.path == "/status" })
    }

    @Test
    fun checkingOutFromTheReminderEndsTheTripAtTheStopReached() {
        login()
        checkIn()
        event("DID_CHECK_IN_PARAMETER")
        // Answers a notification with an action as the app's notification would; a notification of
        // code 16 follows, then a check-out at the check-in stop, Hbf.
        call("handleNotificationAction", mapOf("notificationCode" to 10, "actionCode" to 1))

        assertEquals(16, JSONObject(event("DISPLAY_NOTIFICATION")).getInt("code"))
        val checkOut = JSONObject(JSONObject(event("DID_CHECK_OUT_PARAMETER")).getString("checkOutData"))
        assertEquals("de:08222:2417", checkOut.getJSONObject("destination").getString("globalId"))
        assertEquals(false, call("isCheckedIn"))
    }

    @Test
    fun checkInIsRefusedWithoutLoginPermissionOrAMatchingStopInTheNetwork() {
        // init without login, so the first refusal has code 21.
        call("init", mapOf("organization" to "vrn", "client" to "vrn", "url" to server.url("/cibo"), "isDebugMode" to false))
        checkIn()
        assertEquals(21, errorCode("ERROR_CHECK_IN_FAILED"))

        events.clear()
        call("login", mapOf("token" to "session-token-1", "validToInSecondsSinceNow" to "3600"))
        // Withdrawn after login, so the next refusal comes from location access, code 6.
        shadowOf(activity.application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        checkIn()
        assertEquals(6, errorCode("ERROR_CHECK_IN_FAILED"))

        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        events.clear()
        // The Hbf stop id with coordinates far from the real stop gives code 16.
        checkIn("""{"name": "Mannheim Hbf", "globalId": "de:08222:2417", "lat": 49.0, "lon": 8.0}""")
        assertEquals(16, errorCode("ERROR_CHECK_IN_FAILED"))

        events.clear()
        checkIn(karlsruhe)
        // Karlsruhe gives code 4; none of the four attempts reaches /checkIn on the server.
        assertEquals(4, errorCode("ERROR_CHECK_IN_FAILED"))
        assertEquals(false, call("isCheckedIn"))
        assertTrue(server.calls.none { it.path == "/checkIn" })
    }

    @Test
    fun theSupervisorChecksOutATripWhoseTicketHasRunOut() {
        // ValidHours -1 makes the ticket run out already at check-in, so the supervisor forces a
        // check-out right away with TicketOrderId 5 from this tariff.
        login("tariff.json" to """{"ValidHours": -1, "TariffScopeArea": "VRN", "TariffScope": [], "PriceCap": 8.4, "TicketOrderId": 5,
            "Prices": [{"Origin": "de:08222:2417", "Destination": "de:08222:2417", "Price": 3.0}]}""")
        checkIn()

        val notification = JSONObject(event("DISPLAY_NOTIFICATION"))
        val checkOut = JSONObject(JSONObject(event("DID_CHECK_OUT_PARAMETER")).getString("checkOutData"))
        assertEquals(true, notification.getBoolean("isForcedCheckOut"))
        assertEquals(true, checkOut.getBoolean("isForcedCheckOut"))
        assertEquals(5, checkOut.getInt("ticketOrderId"))
        assertEquals(false, call("isCheckedIn"))
    }

    @Test
    fun theTripReportHoldsTheTripsEventsWaypointsAndCheckOut() {
        login()
        call("getNearbyStops")
        checkIn()
        event("DID_CHECK_IN_PARAMETER")
        // This fix becomes waypoint index 1 of the three the report holds.
        locate(49.4832, 8.4680)
        call("checkOut", mapOf("ciboStop" to paradeplatz))
        event("DID_CHECK_OUT_PARAMETER")

        val report = JSONObject(server.calls.last { it.path == "/sendReport" }.body)
        val events = report.getJSONArray("events")
        val actions = (0 until events.length()).map { events.getJSONObject(it).getString("action") }
        // Battery updates may come at any point, so they are filtered out before the order is
        // compared.
        assertEquals(listOf("start", "location_update", "stop"), actions.filter { it != "battery_update" })
        val waypoints = report.getJSONArray("waypoints")
        assertEquals(3, waypoints.length())
        assertEquals(49.4832, waypoints.getJSONObject(1).getJSONArray("coordinate").getDouble(0), 1e-9)
        assertEquals("CheckOut", report.getJSONArray("actions").getJSONObject(0).getString("kind"))
    }

    @Test
    fun aLocationPermissionLostDuringATripChecksItOut() {
        login()
        checkIn()
        event("DID_CHECK_IN_PARAMETER")
        shadowOf(activity.application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A GPS fix after the permission is gone makes the trip notice the loss and force a
        // check-out with notification code 5.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix(49.4832, 8.4680, LocationManager.GPS_PROVIDER))

        val notification = JSONObject(event("DISPLAY_NOTIFICATION"))
        assertEquals(5, notification.getInt("code"))
        assertEquals(true, notification.getBoolean("isForcedCheckOut"))
        assertEquals(true, JSONObject(JSONObject(event("DID_CHECK_OUT_PARAMETER")).getString("checkOutData")).getBoolean("isForcedCheckOut"))
        assertEquals(false, call("isCheckedIn"))
    }

    /**
     * Accuracy 5 m and the current time give a fresh, precise fix.
     */
    private fun fix(lat: Double, lon: Double, provider: String = "fused") = Location(provider).apply {
        latitude = lat
        longitude = lon
        accuracy = 5f
        time = System.currentTimeMillis()
    }

    /** Hands a location to the trip's location callback, as Play Services would. */
    private fun locate(lat: Double, lon: Double) {
        // Walks private fields by reflection, handler to controller to locationProvider to
        // providers and on to the system provider's callback, so renaming any of them breaks this
        // helper.
        val plugin = activity.flutterEngine.plugins.get(CiboFlutterPlugin::class.java)
        val providers = plugin.field("handler").field("controller").field("locationProvider").field("providers") as List<*>
        val callback = providers.first { it is SystemLocationProvider }.field("locationSource").field("source").field("callback")
        (callback as LocationCallback).onLocationResult(LocationResult.create(listOf(fix(lat, lon))))
        // Runs the work the callback posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * getDeclaredField finds only fields declared in the object's own class, not in its
     * superclasses.
     */
    private fun Any?.field(name: String): Any? = this!!.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    private companion object {
        // Both names must match the channels the plugin registers, or calls and events never
        // arrive.
        const val METHODS = "belteria.cibo/ciboMethods"
        const val EVENTS = "belteria.cibo/ciboStatusStream"
    }
}
