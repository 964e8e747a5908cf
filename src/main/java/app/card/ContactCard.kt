/*
 * Renders a product entry as a titled section, with a resource heading above one row holding an
 * icon, the item title and an optional trailing text. All colors and text styles come from the
 * current EosUi theme values.
 */
package app.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose.ImageIcons
import app.theme.EosUiColors
import app.theme.EosUiTypography
import subscription.items.ProductItem

@Composable
internal fun render(item: ProductItem, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = stringResource(2132017260),
            color = EosUiColors.current.text,
            style = EosUiTypography.current.title5
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When the item has no icon of its own, the forward drawable is shown, so the row
            // always starts with an icon.
            ImageIcons.showIcon(item.icon ?: R.drawable.forward, contentDescription = null)

            // weight(1f) lets the title take all width the icon and end text leave over, which
            // pushes the end text to the right edge.
            Text(
                text = item.title.toPlainText(),
                modifier = Modifier.weight(1f),
                color = EosUiColors.current.text,
                style = EosUiTypography.current.title2
            )

            // The trailing text is composed only when endText is non-null, and then the title
            // stretches to the row's end.
            item.endText?.let {
                Text(
                    text = it,
                    color = EosUiColors.current.text,
                    style = EosUiTypography.current.title3
                )
            }
        }
    }
}
