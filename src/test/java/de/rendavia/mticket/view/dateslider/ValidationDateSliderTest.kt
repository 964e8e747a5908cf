/*
 * Checks that a validation date slider built for a semester-interval ticket with semester type 1
 * reports switching to type 2 as a change and stores it. It then reports a second switch to 2 as
 * no change.
 */
package de.rendavia.mticket.view.dateslider

import de.rendavia.mobileservice.core.model.ContentDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValidationDateSliderTest {

    @Test
    fun aChangedSemesterTypeIsKeptSoTheSameTypeAgainIsNoChange() {
        val slider = ValidationDateSlider(System.currentTimeMillis(),
            ContentDto(interval = ValidationDateSlider.INTERVAL_SEMESTER, semesterTicket = true, semesterType = 1), true)

        assertTrue(slider.changeSemesterType(2))
        assertEquals(2, slider.semesterType)
        // False here because the first call already stored 2, so the same type again changes
        // nothing.
        assertFalse(slider.changeSemesterType(2))
    }
}
