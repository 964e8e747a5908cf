/*
 * Lays out a header as a vertical stack of rows, each row a horizontal strip of items.
 * renderTicketHeaderRows applies the header background and calls renderTicketRow once per row.
 * Each row then applies its own background, height and full width, gives every item a weighted
 * share of the width, and picks the render function from the item's type.
 */
package ticket.ui.header

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun renderTicketRow(row: TicketRow, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.ticketBackground(row.background).height(row.height).fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weights are relative: items weighted 1, 2 and 1 split a 400px row into 100, 200 and
        // 100px, with each item's padding taken inside its share.
        for (item in row.items) {
            // Each item takes its share of the row width and keeps its own padding.
            val itemModifier = Modifier.weight(item.rowWeight.toFloat()).fillMaxHeight().padding(item.padding)
            when (item) {
                is ClockItem -> renderClock(item, itemModifier)
                is TextItem -> renderText(item, itemModifier)
                is ColorItem -> Box(itemModifier.background(item.color))
                is IconItem -> renderIcon(item, itemModifier)
                is GradientItem -> renderGradient(item, itemModifier)
                is AccelerometerImageUi -> renderImage(item.image, itemModifier)
                is DotsItem -> renderSecurityDots(item, itemModifier)
                is StaticImageItem -> renderStaticImage(item.image, itemModifier)
                is BaseFieldItem -> renderBaseField(item, itemModifier)
                is EmptyItem -> Spacer(itemModifier)
            }
        }
    }
}

@Composable
fun renderTicketHeaderRows(ticketHeader: TicketHeader.Rows, modifier: Modifier) {
    Column(modifier = modifier.ticketBackground(ticketHeader.background)) {
        for (row in ticketHeader.rows) {
            // Rows get the default Modifier, so a row's size comes only from its own height and
            // full width.
            renderTicketRow(row)
        }
    }
}
