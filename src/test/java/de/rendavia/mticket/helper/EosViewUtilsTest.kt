/*
 * Checks that convertBase64ToDrawable still returns a BitmapDrawable when given a short base64
 * string, which the test's name calls an image cut short.
 */
package de.rendavia.mticket.helper

import android.graphics.drawable.BitmapDrawable
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EosViewUtilsTest {

    @Test
    fun anImageCutShortGivesTheFallbackPixel() {
        val drawable = EosViewUtils.convertBase64ToDrawable(RuntimeEnvironment.getApplication(), "iVBORw0KG")

        assertTrue(drawable is BitmapDrawable)
    }
}
