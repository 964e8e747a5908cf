/*
 * Draws a full-width, translucent grey header row with a close button, followed by an indicator
 * chosen by the Indicator variant. The variant can be nothing, a walking-dot image or a signed
 * minutes:seconds timer text. The close button calls the caller's close callback directly. For the
 * timer, the shown text lives in remembered state, and an effect rewrites it each time the seconds
 * value changes.
 */
package ticket.ui.header

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ticket.ui.header.Indicator
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import walkingdot.WalkingDotConfig
import walkingdot.WalkingDotDrawable

@Composable
fun TicketHeaderNativeComposable(
    ticketHeader: Indicator,
    close: () -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current

    // The background comes before statusBarsPadding, so the grey also fills the status bar inset.
    // The height comes after the padding, so it sizes only the area below the inset. For example,
    // a 168 px dimension at density 3.0 gives 56 dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF9C9C9C).copy(alpha = 0.9f))
            .statusBarsPadding()
            // Header height comes from a dimension resource, converted from px to dp.
            .height((context.resources.getDimension(2131165331) / density.density).dp),
        horizontalArrangement = Arrangement.d(),
        verticalAlignment = Alignment.i()
    ) {
        IconButton(onClick = close) {
            Icon(Icons.Filled.Close, contentDescription = null)
        }

        when (ticketHeader) {
            // With no indicator, the row holds only the close button.
            Indicator.NoIndicator -> {}

            is Indicator.WalkingDotIndicator -> {
                val walkingDot = WalkingDotDrawable()
                walkingDot.applyConfig(
                    WalkingDotConfig(
                        colorResource(2131099754).toArgb(),
                        MaterialTheme.colors.z().toArgb(),
                        0L
                    )
                )
                // rememberDrawablePainter wraps the drawable, and the test tag lets UI tests find
                // this image.
                Image(
                    painter = rememberDrawablePainter(walkingDot),
                    contentDescription = null,
                    modifier = Modifier
                        .height(13.dp)
                        .padding(horizontal = 12.dp)
                        .testTag("walkingDotTag"),
                    contentScale = ContentScale.d()
                )
            }

            is Indicator.TimerIndicator -> {
                // The text starts empty, so the first composition shows no text until the effect
                // below has run once.
                var text by remember { mutableStateOf("") }
                val seconds = ticketHeader.seconds
                // The effect is keyed on seconds, so a new value cancels it and restarts it. For
                // example, -75 gives sign "-", totalSeconds 75 and text "-01:15".
                LaunchedEffect(seconds) {
                    val isNegative = seconds < 0
                    var totalSeconds = seconds
                    if (isNegative) totalSeconds = -totalSeconds

                    // Minutes are not wrapped at 60, so 3725 seconds gives 62 minutes and 5
                    // seconds, shown as "62:05".
                    val minutes = totalSeconds / 60
                    val secs = totalSeconds % 60
                    val sign = if (isNegative) "-" else ""
                    // %02d pads minutes and seconds to at least two digits, and the sign is only
                    // prefixed for negative input.
                    text = String.format(
                        "%s%02d:%02d",
                        sign,
                        minutes,
                        secs
                    )
                }
                Text(
                    text = text,
                    modifier = Modifier.padding(horizontal = 12.dp),
                    color = Color.f(),
                    fontSize = 18.sp
                )
            }
        }
    }
}
