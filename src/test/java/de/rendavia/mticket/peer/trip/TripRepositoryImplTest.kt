/*
 * Checks TripRepositoryImpl against an in-memory Room database. The test inserts trips, splits
 * them into expired and unexpired by their end date relative to a given time, loads one by id,
 * lists all of them and deletes all of them.
 */
package de.rendavia.mticket.peer.trip

import androidx.room.Room
import de.rendavia.mticket.database.MobileShopRoomDatabase
import de.rendavia.mticket.model.trip.Trip
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TripRepositoryImplTest {

    @Test
    fun tripsAreStoredInTheDatabaseAndSplitByTheirEndTime() = runBlocking {
        // Main-thread queries are allowed because runBlocking runs the suspend calls on the test
        // thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MobileShopRoomDatabase::class.java)
            .allowMainThreadQueries().build()
        val repository = TripRepositoryImpl(db.tripDao)
        // With now at 1,000,000: trip 1 ends at 999,900 (before now), trip 2 ends at 1,000,500
        // (after now), and trip 3 has no end.
        val now = 1_000_000L
        repository.insertAll(listOf(
            Trip(1, "to work", null, Date(now - 500), Date(now - 100), null, mutableListOf("t1")),
            Trip(2, "home", "by tram", Date(now - 50), Date(now + 500), "today", mutableListOf("t2", "t3")),
            Trip(3, "open return", null, Date(now - 10), null, null, mutableListOf("t4"))))

        assertEquals(listOf("home"), repository.getUnexpiredTrips(now).first().map { it.name })
        assertEquals(listOf("to work"), repository.getExpiredTrips(now).first().map { it.name })
        // Checks that the ticket list and the end Date come back unchanged from the database.
        val trip = repository.loadTripById(2)!!
        assertEquals(listOf("t2", "t3"), trip.tickets)
        assertEquals(Date(now + 500), trip.validTo)

        // a trip without an end time is in neither list, but it is one of all the trips
        assertEquals(listOf("open return", "home", "to work"), repository.getAll().map { it.name })

        // The full-list order expected above follows both descending id and the descending first
        // Date, so it does not tell these two apart.
        repository.deleteAll()
        // After deleteAll, getAll returns an empty list rather than null.
        assertEquals(emptyList<Trip>(), repository.getAll())
        db.close()
    }
}
