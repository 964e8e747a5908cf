/*
 * Adapts ticket API models to the Compose types used to draw ticket headers. Padding becomes
 * dp-based PaddingValues, image data becomes a Painter, an optional header background becomes a
 * background Modifier, and a header element is wrapped as a column element. The helpers are
 * stateless extension functions, and only the image conversion is composable, because it needs
 * remember and painterResource.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.rendavia.mobility.core.ui.BitmapHelper
import de.rendavia.mobility.ticket.api.ImageData
import de.rendavia.mobility.ticket.api.Padding
import de.rendavia.mobility.ticket.api.TicketHeaderColumn
import de.rendavia.mobility.ticket.api.TicketHeaderElement

/**
 * Converts [Padding] to [PaddingValues]
 */
internal fun Padding.toPaddingValues(): PaddingValues = PaddingValues(this.left.dp, this.top.dp, this.right.dp, this.bottom.dp)

/**
 * Converts [ImageData] to [Painter]
 */
@Composable
internal fun ImageData.asPainter(): Painter = when (this) {
    is ImageData.Raw -> remember(this) {
        // The decode runs synchronously inside remember, keyed on this ImageData, so it repeats
        // only when the value changes. If decoding yields null, a transparent painter is returned
        // so callers always get a Painter.
        BitmapHelper.createBitmapBlocking(rawData)
            ?.asImageBitmap()
            ?.let(::BitmapPainter) ?: ColorPainter(Color.Transparent)
    }
    is ImageData.Resource -> painterResource(resId)
}

/**
 * Adds a Background [Modifier] based on Background [HeaderBackgroundElement]
 */
internal fun Modifier.addBackground(background: HeaderBackgroundElement?): Modifier = when (background) {
    is ColorUi -> this.background(background.color)
    is GradientUi -> this.background(getGradientBrush(background))
    // With no background, the receiver Modifier is returned unchanged.
    null -> this
}

/**
 * As a shortcut. Header Element as a Header Two Element with default no padding and row weight 1
 */
internal fun TicketHeaderElement.asHeaderTwoElement(
    rowWeight: Int = 1,
    padding: Padding = Padding.NONE,
): TicketHeaderColumn.Element = TicketHeaderColumn.Element(this, rowWeight, padding)
