/*
 * Checks that LocationAdapter's click callback reports a row's position in the list as it is shown
 * now, after an earlier pick has removed a row. The test drives a real RecyclerView inside a
 * Robolectric activity. Before each click it waits in settle for the list update, so that the view
 * holders match the current list.
 */
package de.rendavia.mticket.fragment.location

import android.location.Location
import android.os.Looper
import android.view.View.MeasureSpec
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.model.location.BaseLocation
import de.rentero.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationAdapterTest {

    @Test
    fun aClickAfterAnEarlierRowWasPickedGivesTheRowsPositionInTheShownList() {
        // The theme is set before setup, so it is in place when the activity is created and the
        // rows are inflated.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.eos_ms_ThemeDefault) }.setup().get()
        val clicks = mutableListOf<Int>()
        // The click callback records only the position. The long click always reports that it was
        // handled.
        val adapter = LocationAdapter(LocationFragment.ObservableLocation(Location("test")), { _, position -> clicks += position },
            object : OnLocationLongClicked { override fun onLongClick(location: BaseLocation) = true },
            LocationSelectionConstraint().apply { max = 3 })
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // Three locations that differ only in their strings.
        val (a, b, c) = listOf("A", "B", "C").map { BaseLocation(0f, 0f, 0, 0L, it, it, "", it) }

        adapter.addAndSubmitList(listOf(a, b, c), "")
        // Rows exist only after the differ has delivered all three items and settle has laid them
        // out.
        settle(list) { adapter.currentList.size == 3 }
        // Picking A takes it out of the list, so C moves from the third row to the second.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(list) { adapter.currentList.size == 2 }
        // Row 1 now holds C, which started at index 2.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // Expected [0, 1]. If positions were taken from the original list, the second click would
        // give 2.
        assertEquals(listOf(0, 1), clicks)
    }

    /** Runs the main looper and lays the list out until [done] (the list differ works on a background thread). */
    private fun settle(list: RecyclerView, done: () -> Boolean) {
        // A five-second cap, so a list that never reaches the wanted state does not hang the test.
        val end = System.currentTimeMillis() + 5000
        // As a do-while loop, it idles the looper at least once, even when done() is already true
        // on entry.
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!done() && System.currentTimeMillis() < end)
        // An exact 1080 by 1920 measure and layout creates the view holders that
        // findViewHolderForAdapterPosition then returns.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }
}
