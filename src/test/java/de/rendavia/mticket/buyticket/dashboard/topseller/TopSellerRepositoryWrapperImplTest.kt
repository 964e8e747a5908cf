/*
 * Checks that TopSellerRepositoryWrapperImpl passes a delete and then an insert to its inner
 * repository in that order, so the inserted list is kept. The inner repository is swapped for a
 * delegate whose deleteAll is slow. Both overrides write into one shared list and count down one
 * shared latch.
 */
package de.rendavia.mticket.buyticket.dashboard.topseller

import com.mdv.companion.MainActivity
import de.rendavia.mticket.model.product.BasePersonalTopSeller
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopSellerRepositoryWrapperImplTest {

    @Test
    fun aListInsertedRightAfterTheDeleteIsKept() {
        // the host's start initialises the library
        val wrapper = TopSellerRepositoryWrapperImpl(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // Copy-on-write list, so the assertion can read it while the overrides write to it, with
        // no lock.
        val stored = CopyOnWriteArrayList<BasePersonalTopSeller>()
        // One count for each of the two overridden calls.
        val done = CountDownLatch(2)
        // a delete that takes a moment, as one on a busy database does
        wrapper.topSellerRepository = object : TopSellerRepository by wrapper.topSellerRepository {
            override suspend fun deleteAll() {
                // The 200 ms wait means an insert that started alongside would add first and then
                // be wiped by the clear below.
                delay(200)
                stored.clear()
                done.countDown()
            }

            override suspend fun insertAll(list: List<BasePersonalTopSeller>) {
                stored.addAll(list)
                done.countDown()
            }
        }
        val topSeller = BasePersonalTopSeller(1, "Day ticket", "", null, null, null, BigDecimal.TEN, null)

        // Called from plain test code, so these are not suspend calls. Only the order in which
        // they reach the inner repository decides the result.
        wrapper.deleteAll()
        wrapper.insertAll(listOf(topSeller))
        // Waits up to five seconds for both overrides to have run.
        done.await(5, TimeUnit.SECONDS)

        // Passes only if the clear ran before the add. Otherwise the list is empty.
        assertEquals(listOf(topSeller), stored)
    }
}
