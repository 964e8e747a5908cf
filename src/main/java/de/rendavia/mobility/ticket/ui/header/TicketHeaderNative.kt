/*
 * Draws the native ticket's header bar as a full-width translucent grey row holding a close button
 * that calls finish. Depending on the security state, the row also shows either a countdown text
 * or an animated walking-dot image. Only the TimerSeconds and WalkingDot states add content beyond
 * the button. formatTimer turns the countdown into minutes and seconds, with a leading minus for
 * negative values.
 */
package de.rendavia.mobility.ticket.ui.header

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import de.rendavia.mobility.ticket.ui.R
import de.rendavia.mobility.ticket.ui.elements.WalkingDotConfig
import de.rendavia.mobility.ticket.ui.elements.WalkingDotDrawable
import de.rendavia.mobility.ticket.ui.nativeticket.NativeTicketViewModel
import kotlin.math.abs

@Composable
internal fun TicketHeaderNativeComposable(
    securityState: NativeTicketViewModel.SecurityState,
    finish: () -> Unit
) {
    // SpaceBetween keeps the button at the start and pushes the timer text or dot image to the end
    // of the bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.eos_mob_ticket__ticket_header_height))
            .background(Color(0xFF9C9C9C).copy(alpha = 0.9f)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = { finish() }) {

        }

        if (securityState is NativeTicketViewModel.SecurityState.TimerSeconds) {

            val counterText = remember { mutableStateOf("") }

            // The text lives in remembered state and the effect rewrites it whenever seconds
            // changes, so it stays empty until the effect first runs.
            LaunchedEffect(securityState.seconds) {
                counterText.value = formatTimer(securityState.seconds)
            }

            Text(
                text = counterText.value,
                modifier = Modifier.padding(horizontal = 12.dp),
                color = Color.White,
                fontSize = 18.sp
            )
        }

        if (securityState is NativeTicketViewModel.SecurityState.WalkingDot) {
            // The drawable is configured with the state's reference time, the walking-dot colour
            // resource and the theme's primary colour.
            val walkingDot = WalkingDotDrawable()
            walkingDot.config = WalkingDotConfig(
                6,
                3,
                securityState.referenceTime,
                375L,
                1500L,
                0.53f,
                colorResource(R.color.eos_mob_ticket__ticket_walking_dot_normal).toArgb(),
                MaterialTheme.colorScheme.primary.toArgb()
            )

            Image(
                painter = rememberDrawablePainter(drawable = walkingDot),
                contentDescription = null,
                modifier = Modifier
                    .height(13.dp)
                    .padding(horizontal = 12.dp)
                    .testTag("walkingDotTag"),
                contentScale = ContentScale.Fit
            )

        }
    }
}

/**
 * Lint's default-locale warning is suppressed because String.format here uses the device's default
 * locale.
 */
@SuppressLint("DefaultLocale")
private fun formatTimer(seconds: Int): String {
    val isNegative = seconds < 0

    val absSeconds = abs(seconds)

    // Minutes are not capped at 60, so 3600 seconds formats as 60:00.
    val minutes = absSeconds / 60
    val remainingSeconds = absSeconds % 60

    // For -75 seconds, abs gives 75, which splits into 1 minute and 15 seconds and formats as
    // -01:15.
    return if (isNegative) {
        String.format("-%02d:%02d", minutes, remainingSeconds)
    } else {
        String.format("%02d:%02d", minutes, remainingSeconds)
    }
}
