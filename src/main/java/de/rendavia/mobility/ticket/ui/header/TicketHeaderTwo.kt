/*
 * Draws a ticket header as rows stacked top to bottom, each row a strip of elements whose widths
 * come from their weights. TicketHeaderTwoComposable goes through the variant's rows in list order
 * and passes each one to TicketHeaderRowComposable. That function gives the row its background,
 * its fixed height and the full width. It then builds a layout modifier for each element and picks
 * the composable to draw from the element's concrete type. A preview builds a three-row sample
 * header that uses most of the element kinds.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.animation.core.RepeatMode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.rendavia.mobility.ticket.api.AnimatedImageElement
import de.rendavia.mobility.ticket.api.CounterElement
import de.rendavia.mobility.ticket.api.GradientElement
import de.rendavia.mobility.ticket.api.ImageData
import de.rendavia.mobility.ticket.api.TextProperties
import de.rendavia.mobility.ticket.ui.R
import de.rendavia.networktime.FakeTimeProvider
import java.time.Instant
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Puts the header-level background on the caller's modifier with addBackground and uses the result
 * for the outer Column, so the caller's size and position settings stay in effect and the
 * background sits around all rows.
 */
@Composable
fun TicketHeaderTwoComposable(ticketHeader: HeaderVariant.Two, modifier: Modifier = Modifier) {
    // Top arrangement with no spacing puts each row directly under the one before it. The header's
    // height is therefore the sum of the row heights unless the caller's modifier constrains it.
    Column(
        modifier = modifier.addBackground(ticketHeader.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // List order decides vertical order, with the first row at the top. An empty rows list
        // gives a Column with no children.
        for (row: HeaderRow in ticketHeader.rows) {
            TicketHeaderRowComposable(row)
        }
    }
}

/**
 * Builds one horizontal strip. The caller's modifier applies only to the Row itself, because the
 * loop below creates a fresh Modifier for each element.
 */
@Composable
fun TicketHeaderRowComposable(row: HeaderRow, modifier: Modifier = Modifier) {
    // The row height is fixed by row.height whatever the content is, and fillMaxWidth stretches
    // the row across the width the parent Column allows. The background is added first in the
    // chain so that it covers the full sized row.
    Row(
        modifier =
        modifier
            .addBackground(row.background)
            .height(row.height)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Elements are laid out left to right in list order. Each element gets a slot in
        // proportion to its rowWeight divided by the sum of the weights in the row.
        for (element: HeaderElement in row.elements) {
            // This local modifier shadows the parameter on purpose, so that each child starts from
            // an empty Modifier. Padding comes after weight and fillMaxHeight, so it is taken from
            // inside the weighted slot. For example, in the preview's first row the weights are 4
            // and 1, so the text slot is four fifths of the width. With a 30dp row and 4dp
            // padding, the text gets 22dp of height. Compose's weight needs a positive value, so a
            // rowWeight of zero or less cannot be laid out.
            val modifier =
                Modifier
                    .weight(element.rowWeight.toFloat())
                    .fillMaxHeight()
                    .padding(element.padding)

            // Dispatches on the element's concrete type. ColorUi and SpacerUi are drawn here with
            // a plain Box or Spacer. The two image types pass only their image, and the other
            // types pass the whole element. For ColorUi, background comes after padding, so the
            // padding is left uncoloured and shows what lies behind it as a margin. The preview's
            // magenta block, for instance, keeps a 2dp rim.
            when (element) {
                is AnalogClockUi -> AnalogClockComposable(element, modifier)
                is AnimatedImageUi -> AnimatedImageComposable(element, modifier)
                is ColorUi -> Box(modifier.background(element.color))
                is CounterUi -> CounterComposable(element, modifier)
                is GradientUi -> GradientComposable(element, modifier)
                is AccelerometerImageUi -> AccelerometerImageComposable(element.image, modifier)
                is SecurityDotsUi -> SecurityDotsComposable(element, modifier)
                is StaticImageUi -> StaticImageComposable(element.image, modifier)
                is TextUi -> TextComposable(element, modifier)
                is SpacerUi -> Spacer(modifier)
            }
        }
    }
}

/**
 * Builds a sample header of three rows with heights of 30dp, 80dp and 40dp, stacked to 150dp in
 * total. The weights give these splits: 4 to 1 between the text and the counter, equal halves
 * between the bus image and the clock, and 3 to 2 between the text and the magenta block. The
 * third row passes a null background, so that path through addBackground is exercised. The header
 * itself has a light gray ColorUi background.
 */
@Preview
@Composable
private fun TicketHeaderRowPreview() {
    // The analog clock in this preview reads the real system clock through FakeTimeProvider's
    // instantProvider, so the preview shows the current time in the Europe/Berlin zone.
    TicketHeaderTwoComposable(
        HeaderVariant.Two(
            rows =
                listOf(
                    HeaderRow(
                        height = 30.dp,
                        elements = listOf(
                            TextUi(
                                text = "Demo Text",
                                textProperties = TextPropertiesUi(
                                    color = Color.Black,
                                    size = 12.sp,
                                    bold = false,
                                    italic = false,
                                    alignment = TextAlign.Center,
                                    fading =
                                        TextProperties.Fading.On(
                                            1.toDuration(DurationUnit.SECONDS),
                                        ),
                                    border = TextProperties.Border.None,
                                ),
                                rowWeight = 4,
                                padding = PaddingValues(4.dp),
                            ),
                            CounterUi(
                                sortedFormats = listOf(
                                    CounterElement.Format(Duration.ZERO, "%ss%"),
                                ),
                                counterTiming = CounterTiming.Up(0),
                                textProperties = TextPropertiesUi(
                                    color = Color.Red,
                                    size = 14.sp,
                                    bold = true,
                                    italic = false,
                                    alignment = TextAlign.Left,
                                    fading =
                                        TextProperties.Fading.Off,
                                    border = TextProperties.Border.None,
                                ),
                                rowWeight = 1,
                                padding = PaddingValues(2.dp),
                            ),
                        ),
                        background =
                            GradientUi(
                                colors =
                                    listOf(
                                        Color(0xFFC2E59C),
                                        Color(0xFF64B3F4),
                                    ),
                                direction = GradientElement.Direction.HORIZONTAL,
                                rowWeight = 1,
                                padding = PaddingValues(),
                            ),
                    ),
                    HeaderRow(
                        height = 80.dp,
                        elements =
                            listOf(
                                AnimatedImageUi(
                                    image =
                                        ImageData.Resource(
                                            R.drawable.eos_ui_ic_transport_bus,
                                        ),
                                    animationType = AnimatedImageElement.AnimationType.LINEAR,
                                    repeatMode = RepeatMode.Reverse,
                                    rowWeight = 1,
                                    padding = PaddingValues(8.dp),
                                ),
                                AnalogClockUi(
                                    faceColor = Color.White,
                                    timeProvider =
                                        FakeTimeProvider(
                                            instantProvider = Instant::now,
                                        ),
                                    zoneId = java.time.ZoneId.of("Europe/Berlin"),
                                    rowWeight = 1,
                                    padding = PaddingValues(),
                                ),
                            ),
                        background =
                            ColorUi(
                                color = Color(0xFFFF8800),
                                rowWeight = 1,
                                padding = PaddingValues(),
                            ),
                    ),
                    HeaderRow(
                        height = 40.dp,
                        elements =
                            listOf(
                                TextUi(
                                    text = "Bli bla blub row tatütata",
                                    textProperties = TextPropertiesUi(
                                        color = Color.Black,
                                        size = 14.sp,
                                        bold = false,
                                        italic = false,
                                        alignment = TextAlign.Left,
                                        fading =
                                            TextProperties.Fading.Off,
                                        border = TextProperties.Border.None,
                                    ),
                                    rowWeight = 3,
                                    padding = PaddingValues(5.dp),
                                ),
                                ColorUi(
                                    color = Color.Magenta,
                                    rowWeight = 2,
                                    padding = PaddingValues(2.dp),
                                ),
                            ),
                        background = null,
                    ),
                ),
            background =
                ColorUi(
                    color = Color.LightGray,
                    rowWeight = 1,
                    padding = PaddingValues(),
                ),
        ),
    )
}
