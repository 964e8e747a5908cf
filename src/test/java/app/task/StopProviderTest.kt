/*
 * Checks that StopProvider turns GPS fixes into an ordered series of StopFound and StopLost
 * events, on the stop tiles in the app's assets, fed by a fake location source.
 */
package app.task

import gis.tiles.AssetFileSource
import gis.tiles.ComponentGraph
import net.belteria.common.geo.Coordinate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import provider.BaseLocationProvider
import provider.Provider
import tracking2.Event

/** Stops found and lost from GPS locations, on the stop tiles of the app's assets. */
@RunWith(RobolectricTestRunner::class)
class StopProviderTest {

    /**
     * Makes the protected emit callable so the test can push events as the location source.
     */
    private class Locations : BaseLocationProvider() {
        fun send(event: Event) = emit(event)
    }

    private val context = RuntimeEnvironment.getApplication()
    private val tiles = ComponentGraph(
        AssetFileSource(context, "dataVersion.json"), AssetFileSource(context, "STOP_AREA_Beacon.bin"),
        AssetFileSource(context, "STOP_AREA.bin"), AssetFileSource(context, "LINK_AREA.bin"), context
    )

    /**
     * A location update from the gps source, 10 m accurate unless a test passes another value.
     */
    private fun gps(lat: Double, lon: Double, accuracy: Int = 10) = Event(
        action = Event.Action.LocationUpdate,
        location = Event.Location(Coordinate(lat, lon), accuracy, source = "gps")
    )

    @Test
    fun aStopIsFoundNearAFixAndLostWhenTheFixMovesAwayOrIsUnknown() {
        val locations = Locations()
        val stops = StopProvider(locations, StopInfoProviderConfig(), tiles)
        val events = mutableListOf<Event>()
        stops.register(object : Provider.Listener {
            override fun onProviderEvent(provider: Provider, event: Event) {
                events += event
            }
        })
        stops.onStart()

        locations.send(gps(49.47985, 8.46913))
        // About a metre from the first fix; the expected list holds no event for it.
        locations.send(gps(49.47986, 8.46913))
        // A fix near another stop but only 800 m accurate: the expected events show it ends the
        // first stop with StopLost without finding a new one.
        locations.send(gps(49.48743, 8.46615, accuracy = 800))
        locations.send(gps(49.48743, 8.46615))
        // An unknown location loses the stop found by the 10 m fix before it.
        locations.send(Event(action = Event.Action.LocationUnknown))

        assertEquals(
            listOf(Event.Action.StopFound, Event.Action.StopLost, Event.Action.StopFound, Event.Action.StopLost),
            events.map { it.action }
        )
        val hbf = events[0].stopInfo!!
        // Both platforms of Mannheim Hbf lie within 30 m, the nearer one first.
        assertEquals(listOf("de:08222:2417:1:1", "de:08222:2417:2:2"), hbf.map { it.id })
        assertEquals("de:08222:2417", hbf[0].parentId)
        // The StopLost event carries the stop that was lost, the platform found by events[2].
        assertEquals("de:08222:2400", events[2].stopInfo!!.single().parentId)
        assertEquals("de:08222:2400:1:1", events[3].stopInfo!!.single().id)
    }
}
