/*
 * Renders the ticket screen in Compose: ticketScreen uses the ordinal of TicketScreenState to
 * choose between the ticket view and TicketUnavailableScreen. For the ticket view, it places the
 * scrolling details column inside a TicketContainer and stacks NativeTicketHeader over it.
 * showTicketDetails lays out the validity start, an entitlement area, the title, an optional logo
 * and an optional bitmap. The entitlement area follows the BitmapState: nothing, a countdown ring,
 * or a code image with an optional label. showCountdown keeps its own remaining-time state, reads
 * the injected TimeSource once a second until time runs out, and animates the ring toward each new
 * fraction.
 */
package app.image.load

import android.graphics.Bitmap
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import container.TicketContainer
import header.NativeTicketHeader
import header.TicketHeader
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.ceil
import kotlin.time.Duration
import kotlinx.coroutines.delay
import theme.LocalUiColors
import ticket.element.TicketData
import ticketstate.AnimatedLogoState
import ticket.ui.BitmapState
import ticketstate.TicketScreenState
import time.TimeSource

/**
 * Shows a ring that drains as expiresAt approaches, with the whole seconds left shown below it.
 * Duration is the full span the ring stands for, so the fill fraction is the remaining time
 * divided by duration.
 */
@Composable
private fun showCountdown(
    expiresAt: Instant,
    duration: Duration,
    timeProvider: TimeSource,
    modifier: Modifier
) {
    // Captured once per expiry, so it is refreshed when expiresAt changes; the
    // LaunchedEffect below then rewrites it on each tick.
    val remainingMillis = remember(expiresAt) {
        // This is negative when expiresAt has already passed; for example, reading the clock 2 s
        // after expiry gives -2000, so the loop below ends without ticking.
        mutableLongStateOf(timeProvider.now().until(expiresAt, ChronoUnit.MILLIS))
    }
    // Example: 30000 ms left of a 60 s duration targets 0.5. Each tick moves the target, and the
    // 500 ms linear tween slides the ring there instead of jumping.
    val progress by animateFloatAsState(
        targetValue = remainingMillis.longValue.toFloat() / duration.inWholeMilliseconds,
        animationSpec = tween(durationMillis = 500, easing = LinearEasing)
    )
    // Keyed on expiresAt, so a new expiry cancels the running loop and starts one for the new
    // instant. The loop is also cancelled when this composable leaves composition.
    LaunchedEffect(expiresAt) {
        // The condition is checked after every write, so the loop stops at the first reading at or
        // below zero and schedules no further updates.
        while (remainingMillis.longValue > 0) {
            delay(1000)
            // The value is recomputed from the clock instead of being decremented, so late
            // wake-ups of delay don't build up into drift.
            remainingMillis.longValue = timeProvider.now().until(expiresAt, ChronoUnit.MILLIS)
        }
    }
    // The caller's modifier sets the size. The rounded border frames the ring and both texts,
    // which are centred in it.
    Column(
        modifier = modifier.border(2.dp, LocalUiColors.current.borderColor, RoundedCornerShape(4.dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(
            progress = progress,
            modifier = Modifier.size(width = 100.dp, height = 100.dp),
            color = LocalUiColors.current.progressColor,
            strokeWidth = 8.dp,
            trackColor = LocalUiColors.current.trackColor,
            strokeCap = StrokeCap.Butt
        )
        Spacer(modifier = Modifier.height(30.dp))
        // Rounds up so the count only reaches 0 when time is out: 1500 ms shows 2, 1000 ms shows
        // 1, and a final reading of -300 ms gives ceil(-0.3), which converts to 0.
        val seconds = ceil(remainingMillis.longValue / 1000.0).toInt()
        // The same count picks the plural form and fills the text.
        Text(
            text = pluralStringResource(2131886080, seconds, seconds),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = stringResource(2132017270),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal
        )
    }
}

/**
 * Builds the scrolling body of the ticket. Top spacing comes from a resource dimension plus the
 * status bar height, and bottom spacing from the navigation bar height, so the first and last
 * items can clear the system bars.
 */
@Composable
private fun showTicketDetails(
    ticket: TicketData,
    entitlementCode: BitmapState,
    timeProvider: TimeSource,
    animatedLogoState: AnimatedLogoState,
    bitmap: Bitmap?,
    imageLoader: ImageLoader,
    toggleScreenBrightness: () -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // getDimension returns pixels, so dividing by density gives dp; for example, 72 px at density
    // 3.0 becomes 24 dp, which is then applied via .dp.
    val topPadding = context.resources.getDimension(2131165331) / density.density
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(top = topPadding.dp, bottom = 16.dp)
    ) {
        Spacer(modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
        // This empty 40 dp band pushes the date text further down, below the area the status-bar
        // spacer already reserves.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 18.dp, top = 12.dp, end = 18.dp)
                .height(40.dp)
        ) {}

        // remember keeps one formatter across recompositions. The pattern prints a two-digit day,
        // month and year, and an hour without a leading zero.
        val dateFormatter = remember { DateTimeFormatter.ofPattern("dd.MM.yy H:mm", Locale.GERMAN) }
        val validFrom = ticket.validFrom
        // Formatting uses the fixed Europe/Berlin zone rather than the device zone, and runs again
        // only when validFrom changes.
        val validFromText = remember(validFrom) {
            dateFormatter.format(validFrom.atZone(ZoneId.of("Europe/Berlin")))
        }
        Text(
            text = stringResource(2132017276, validFromText),
            modifier = Modifier.padding(start = 18.dp, top = 12.dp, end = 18.dp),
            fontSize = 14.sp
        )

        // The countdown, the code image and its placeholder all share this modifier, so each takes
        // the same full-width square and switching between them doesn't move the text below.
        val codeModifier = Modifier
            .padding(start = 12.dp, top = 16.dp, end = 12.dp)
            .fillMaxWidth()
            .aspectRatio(1f)
        when (entitlementCode) {
            // None reserves no space at all, unlike a Code whose bitmap is null.
            BitmapState.None -> {}
            is BitmapState.Countdown -> showCountdown(
                expiresAt = entitlementCode.expiresAt,
                duration = entitlementCode.duration,
                timeProvider = timeProvider,
                modifier = codeModifier
            )
            is BitmapState.Code -> {
                val codeBitmap = entitlementCode.bitmap
                if (codeBitmap != null) {
                    Image(
                        bitmap = codeBitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = codeModifier.clickable(interactionSource = null, indication = null) {
                            // Tapping the code calls toggleScreenBrightness. Passing null for
                            // interactionSource and indication removes the press ripple.
                            toggleScreenBrightness()
                        },
                        contentScale = ContentScale.Fit
                    )
                } else {
                    // Keeps the space of the code while no bitmap is available
                    Box(modifier = codeModifier)
                }
                // The label appears under either the image or the placeholder and is centred
                // across the full width.
                if (entitlementCode.label != null) {
                    Text(
                        text = entitlementCode.label.toString(),
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .fillMaxWidth(),
                        color = colorResource(2131099802),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        Text(
            text = "",
            modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 24.dp),
            fontSize = 14.sp,
            lineHeight = 23.sp
        )
        // The ticket title is the largest and boldest text in the column.
        Text(
            text = ticket.title,
            modifier = Modifier.padding(start = 24.dp, top = 28.dp, end = 24.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "null",
            modifier = Modifier.padding(start = 24.dp, top = 3.dp, end = 24.dp),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 23.sp
        )
        val extraInfo: String? = remember(null) { null }
        if (extraInfo != null) {
            Text(
                text = stringResource(2132017275, extraInfo),
                modifier = Modifier.padding(start = 24.dp, top = 3.dp, end = 24.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // The logo is drawn only in the Visible state. It is scaled to fill a 30 dp height and
        // aligned to the start, so its width follows the image's own aspect ratio.
        if (animatedLogoState is AnimatedLogoState.Visible) {
            Image(
                painter = painterResource(animatedLogoState.logoRes),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 8.dp, end = 24.dp)
                    .height(30.dp),
                alignment = Alignment.CenterStart,
                contentScale = ContentScale.FillHeight
            )
        }
        // The optional bitmap fills the width and is cropped by ContentScale.Crop, and its box
        // keeps at least 150 dp of height.
        if (bitmap != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 16.dp, end = 24.dp)
                    .heightIn(min = 150.dp)
            ) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // This final spacer lets the last item scroll clear of the navigation bar.
        Spacer(modifier = Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
    }
}

/**
 * Entry point that picks the screen from ticketState. Most arguments pass straight through to
 * showTicketDetails, while close goes both to the header and to the unavailable screen.
 */
@Composable
fun ticketScreen(
    ticket: TicketData,
    ticketState: TicketScreenState,
    nativeHeaderState: TicketHeader.State,
    entitlementCode: BitmapState,
    timeProvider: TimeSource,
    animatedLogoState: AnimatedLogoState,
    bitmap: Bitmap?,
    imageLoader: ImageLoader,
    toggleScreenBrightness: () -> Unit,
    close: () -> Unit,
    ticketAction: (Any?) -> Unit
) {
    // The first three states show the ticket, the fourth the unavailable screen.
    when (ticketState.ordinal) {
        // TicketContainer supplies the modifier that the content Box starts from, and the details
        // column and header share that one full-size Box.
        0, 1, 2 -> TicketContainer(null, ticketAction, false) { insetConsumingModifier ->
            Box(modifier = insetConsumingModifier.fillMaxSize()) {
                showTicketDetails(
                    ticket,
                    entitlementCode,
                    timeProvider,
                    animatedLogoState,
                    bitmap,
                    imageLoader,
                    toggleScreenBrightness
                )
                // The header is declared after the details, so the Box draws it on top of the
                // scrolling content.
                NativeTicketHeader(nativeHeaderState, close)
            }
        }
        // Any ordinal above 3 falls through to the else branch and throws.
        3 -> TicketUnavailableScreen(close)
        else -> throw NoWhenBranchMatchedException()
    }
}
