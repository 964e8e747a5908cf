/*
 * Models the entitlement code image as nothing yet, a countdown with an optional end, or a
 * bitmap-or-error result.
 */
package ticket.ui

import android.graphics.Bitmap
import kotlin.time.Duration

sealed class BitmapState {
    data object None : BitmapState()
    data class Countdown(
        val countDownEnd: Duration?,
        val countDownDuration: Duration
    ) : BitmapState()
    data class Actual(val bitmap: Bitmap?, val throwable: Throwable?) : BitmapState()
}
