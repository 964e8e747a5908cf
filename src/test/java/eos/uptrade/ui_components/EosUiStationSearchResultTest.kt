/*
 * Checks that setting signets to the U-Bahn constant places a view in the signet container whose
 * background has the same fill color as the U-Bahn signet drawable. The activity is themed before
 * setup so that the result view can be created from it.
 */
package eos.uptrade.ui_components

import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EosUiStationSearchResultTest {

    @Test
    fun theUBahnSignetShowsTheUBahnSignet() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.eos_ms_ThemeDefault) }.setup().get()
        val result = EosUiStationSearchResult(activity)

        result.signets = listOf(EosUiStationSearchResult.U_BAHN)

        // With a single signet set, its view is the first child of the container.
        val signet = result.findViewById<LinearLayout>(R.id.eos_ui_station_result_signet_container).getChildAt(0)
        val uBahn = ContextCompat.getDrawable(activity, R.drawable.eos_ui_ic_signet_ubahn) as GradientDrawable
        // Two separately loaded drawables are not the same object, so they are compared by the
        // default color of their fill.
        assertEquals(uBahn.color!!.defaultColor, (signet.background as GradientDrawable).color!!.defaultColor)
    }
}
