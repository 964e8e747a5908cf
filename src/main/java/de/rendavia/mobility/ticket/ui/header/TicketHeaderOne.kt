/*
 * Lays out a ticket header as one row 50dp high, with square slots on the left and right and a
 * middle column split into a top and a bottom slot. The public composable takes a
 * HeaderVariant.One and adds its background to the modifier through addBackground. It passes each
 * slot's HeaderElement to SlotComposable through a lambda. The private overload only arranges the
 * slots and gives each lambda the modifier that sizes it. Slot content must apply that modifier to
 * fill its place.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.rendavia.mobility.ticket.api.ImageData
import de.rendavia.mobility.ticket.api.TextProperties
import de.rendavia.mobility.ticket.ui.R
import de.rendavia.networktime.FakeTimeProvider
import java.time.Instant
import java.time.ZoneId

@Composable
fun TicketHeaderOneComposable(
    ticketHeader: HeaderVariant.One,
    modifier: Modifier = Modifier,
) {
    // Each lambda gets `it`, the sizing modifier chosen by the layout overload, and passes it on
    // unchanged so the element fills exactly its slot.
    TicketHeaderOneComposable(
        left = { SlotComposable(ticketHeader.left, it) },
        right = { SlotComposable(ticketHeader.right, it) },
        top = { SlotComposable(ticketHeader.top, it) },
        bottom = { SlotComposable(ticketHeader.bottom, it) },
        modifier = modifier.addBackground(ticketHeader.background),
    )
}

@Composable
private fun SlotComposable(
    element: HeaderElement?,
    modifier: Modifier,
) {
    // Picks the composable by the element's runtime type. Only static images get an extra 2dp
    // inner padding. A ColorUi fills its slot by drawing its colour as the background of an empty
    // Spacer.
    when (element) {
        is StaticImageUi -> StaticImageComposable(element.image, modifier.padding(2.dp))
        is AnimatedImageUi -> AnimatedImageComposable(element, modifier)
        is ColorUi -> Spacer(modifier = modifier.background(element.color))
        is TextUi -> TextComposable(element, modifier)
        is AnalogClockUi -> AnalogClockComposable(element, modifier)
        is CounterUi -> CounterComposable(element, modifier)
        is SecurityDotsUi -> SecurityDotsComposable(element, modifier)
        is SpacerUi -> Spacer(modifier = modifier)
        is AccelerometerImageUi -> AccelerometerImageComposable(element.image, modifier)
        is GradientUi -> GradientComposable(element, modifier)
        // A null slot still emits a Spacer carrying the sizing modifier, so the other slots keep
        // their positions. The else branch below emits no node at all, so that slot's modifier is
        // never applied.
        null -> Spacer(modifier = modifier)
        else -> {}
    }
}

@Composable
private fun TicketHeaderOneComposable(
    left: @Composable (Modifier) -> Unit,
    right: @Composable (Modifier) -> Unit,
    top: @Composable (Modifier) -> Unit,
    bottom: @Composable (Modifier) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The left and right slots are fixed at 50dp wide, and the middle column's weight 1f takes
    // whatever width remains. For example, on a 360dp-wide row with no extra padding, the middle
    // gets 360 − 50 − 50 = 260dp.
    Row(
        modifier = modifier
            .height(50.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Left Element
        left(Modifier.width(50.dp).fillMaxHeight())

        // Top and bottom are the only weighted children, so they split the 50dp height by 0.54 and
        // 0.46, which gives 27dp and 23dp.
        Column(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Top Element
            top(Modifier.weight(0.54f).fillMaxWidth())

            // Bottom Element
            bottom(Modifier.weight(0.46f).fillMaxWidth())
        }
        // Right Element
        right(Modifier.width(50.dp).fillMaxHeight())
    }
}

/**
 * All four slots are empty lambdas and no background is added, so this preview renders only the
 * bare, empty row.
 */
@Composable
@Preview
fun TicketHeaderOnePreview() = TicketHeaderOneComposable(
    left = {},
    right = {},
    top = {},
    bottom = {},
)

/**
 * Fills every slot and the background with sample elements. The FakeTimeProvider returns
 * Instant.now(), so the clock shows the current time in the Europe/Berlin zone.
 */
@Composable
@Preview
fun TicketHeaderOnePreviewWithContent() = TicketHeaderOneComposable(
    HeaderVariant.One(
        left = StaticImageUi(
            image = ImageData.Resource(R.drawable.eos_ui_ic_paperplane),
            1,
            PaddingValues(),
        ),
        right = TextUi(
            text = "Demo Text for Ticket Header One",
            textProperties = TextPropertiesUi(
                color = Color.Black,
                size = 14.sp,
                bold = true,
                italic = false,
                alignment = TextAlign.Left,
                fading = TextProperties.Fading.Off,
                border = TextProperties.Border.None,
            ),
            1,
            PaddingValues(),
        ),
        top = AnalogClockUi(
            faceColor = Color.White,
            timeProvider = FakeTimeProvider { Instant.now() },
            zoneId = ZoneId.of("Europe/Berlin"),
            1,
            PaddingValues(),
        ),
        bottom = TextUi(
            text = "Einzelkarte",
            textProperties = TextPropertiesUi(
                color = Color.Black,
                size = 12.sp,
                bold = true,
                italic = false,
                alignment = TextAlign.Left,
                fading = TextProperties.Fading.Off,
                border = TextProperties.Border.None,
            ),
            1,
            PaddingValues(),
        ),
        background = ColorUi(
            color = Color(0XFFDEDD00),
            1,
            PaddingValues(),
        ),
    )
)
