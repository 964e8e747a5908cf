/*
 * Renders the split form of the ticket header: a 50dp-high, full-width strip with fixed 50dp slots
 * at start and end and two cells stacked between them. renderTicketHeader passes each of the
 * header's four items through renderItem. renderItem picks the render function from the item's
 * type, and for null or EmptyItem it lays out an empty Spacer so the slot keeps its size.
 */
package ticket.ui.header

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun renderTicketHeader(ticketHeader: TicketHeader.Split, modifier: Modifier) {
    renderSplitSection(
        start = { renderItem(ticketHeader.start, it) },
        end = { renderItem(ticketHeader.end, it) },
        top = { renderItem(ticketHeader.top, it) },
        bottom = { renderItem(ticketHeader.bottom, it) },
        modifier = modifier.ticketBackground(ticketHeader.background)
    )
}

// Fixed-width slots on both sides, with two stacked cells filling the space between them.
@Composable
private fun renderSplitSection(
    start: @Composable (Modifier) -> Unit,
    end: @Composable (Modifier) -> Unit,
    top: @Composable (Modifier) -> Unit,
    bottom: @Composable (Modifier) -> Unit,
    modifier: Modifier
) {
    Row(modifier = modifier.height(50.dp).fillMaxWidth()) {
        start(Modifier.width(50.dp).fillMaxHeight())
        // Weight 1 gives the column the width left after the two 50dp slots; on a 360dp screen
        // that is 260dp.
        Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
            // The column's 50dp height is split 54 to 46, giving the top cell 27dp and the bottom
            // cell 23dp.
            top(Modifier.weight(0.54f).fillMaxWidth())
            bottom(Modifier.weight(0.46f).fillMaxWidth())
        }
        end(Modifier.width(50.dp).fillMaxHeight())
    }
}

@Composable
private fun renderItem(item: RowStyle?, modifier: Modifier) {
    // Unlike renderTicketRow, a ColorItem becomes a colored Spacer here, and a StaticImageItem
    // gets an extra 2dp of padding.
    when (item) {
        is ClockItem -> renderClock(item, modifier)
        is TextItem -> renderText(item, modifier)
        is ColorItem -> Spacer(modifier.background(item.color))
        is IconItem -> renderIcon(item, modifier)
        is GradientItem -> renderGradient(item, modifier)
        is AccelerometerImageUi -> renderImage(item.image, modifier)
        is DotsItem -> renderSecurityDots(item, modifier)
        is StaticImageItem -> renderStaticImage(item.image, modifier.padding(2.dp))
        is BaseFieldItem -> renderBaseField(item, modifier)
        is EmptyItem, null -> Spacer(modifier)
    }
}
