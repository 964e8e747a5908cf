/*
 * Draws a decorative icon tile: a 40dp rounded square filled with the theme's icon container
 * colour, with the glyph tinted in the content colour. The resource overload turns the drawable id
 * into a Painter and hands it to the Painter overload, so both share one styling path. With a null
 * content description, accessibility services treat the tile as decoration.
 */
package de.rendavia.ui.compose.elements

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.rendavia.ui.compose.R
import de.rendavia.ui.compose.theme.EosUiPreviewTheme
import de.rendavia.ui.compose.theme.EosUiTheme
import de.rendavia.ui.compose.theme.toColor

/**
 * A tinted [Icon] rendered inside a rounded-square tile.
 */
@Composable
public fun EosUiIcon(
    @DrawableRes iconRes: Int,
    modifier: Modifier = Modifier,
) {
    // Only converts the id and forwards the caller's modifier unchanged.
    EosUiIcon(painter = painterResource(iconRes), modifier = modifier)
}

/**
 * Variant of [EosUiIcon] that takes a pre-built [Painter].
 */
@Composable
public fun EosUiIcon(
    painter: Painter,
    modifier: Modifier = Modifier,
) {
    // The background comes before the padding, so the fill covers the whole 40dp tile while the
    // glyph gets the inner 20dp (40 minus 10 on each side).
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .background(
                color = EosUiTheme.tokens.icon.containerColor.toColor(),
                shape = RoundedCornerShape(4.dp),
            )
            .size(40.dp)
            .padding(10.dp),
        tint = EosUiTheme.tokens.icon.contentColor.toColor(),
    )
}

/**
 * Renders one tile inside EosUiPreviewTheme.
 */
@Preview
@Composable
private fun EosUiIconPreview() {
    EosUiPreviewTheme {
        EosUiIcon(iconRes = R.drawable.eos_ui_ic_payment_rectangle_money)
    }
}
