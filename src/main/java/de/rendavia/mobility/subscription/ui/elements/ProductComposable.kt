/*
 * Renders a product section: a fixed headline above a row holding an icon, the item's title and an
 * optional trailing text, all styled from EosUiTheme. A preview renders it with a sample item
 * built by productItem.
 */
package de.rendavia.mobility.subscription.ui.elements

import de.rendavia.mobility.subscription.ui.models.productItem
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.rendavia.mobility.subscription.ui.R
import de.rendavia.mobility.subscription.ui.displayableText
import de.rendavia.mobility.subscription.ui.models.ProductItem
import de.rendavia.ui.compose.elements.EosUiIcon
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * The caller's modifier applies only to the outer Column; the inner Row always fills the full
 * width regardless.
 */
@Composable
fun ProductComposable(
    productItem: ProductItem,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // header
        Text(
            text = stringResource(R.string.eos_mob_subscription__detail_item_product_headline),
            color = EosUiTheme.colors.eosUiColorFontPrimary,
            style = EosUiTheme.typography.title5,
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Falls back to the calendar drawable when the item has no icon, so the row always
            // starts with an icon.
            EosUiIcon(productItem.icon ?: R.drawable.eos_ui_ic_calendar_content)
            // weight(1f) gives the title all width left after the icon and any end text, which
            // pins the end text to the right edge.
            Text(
                text = productItem.title.displayableText(),
                modifier = Modifier.weight(1f),
                color = EosUiTheme.colors.eosUiColorFontPrimary,
                style = EosUiTheme.typography.title2,
            )
            // A null endText adds no Text at all, so the title then reaches the row's end.
            productItem.endText?.let {
                Text(
                    text = it,
                    color = EosUiTheme.colors.eosUiColorFontPrimary,
                    style = EosUiTheme.typography.title3,
                )
            }
        }
    }
}

@Composable
@Preview
private fun ProductComposablePreview() {
    EosUiTheme {
        // Passes icon = null, so the preview shows the calendar fallback icon.
        ProductComposable(
            productItem = productItem(
                icon = null,
                headline = "Monatskarte",
            ),
        )
    }
}
