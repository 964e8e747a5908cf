/*
 * Draws a gradient header element as a Box painted with a brush made from the element's colors
 * along its direction. Light and dark previews are included.
 */
package de.rendavia.mobility.ticket.ui.header

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import de.rendavia.mobility.ticket.api.GradientElement.Direction

@Composable
fun GradientComposable(element: GradientUi, modifier: Modifier = Modifier) {
    // Only the caller's modifier sets the width, while the height fills the available space.
    Box(
        modifier = modifier
            .background(getGradientBrush(element))
            .fillMaxHeight(),
    )
}

fun getGradientBrush(element: GradientUi): Brush {
    // The when is exhaustive over Direction, so a new direction fails to compile until it is
    // mapped here.
    return when (element.direction) {
        Direction.HORIZONTAL -> Brush.horizontalGradient(element.colors)
        Direction.VERTICAL -> Brush.verticalGradient(element.colors)
    }
}

@Composable
@Preview(name = "Light Mode", showBackground = true)
@Preview(name = "Dark Mode", showBackground = true, uiMode = UI_MODE_NIGHT_YES)
private fun GradientPreview() {
    // The preview fills the whole canvas with a two-color horizontal gradient.
    GradientComposable(
        GradientUi(
            colors = listOf(Color(0xFFC31432), Color(0xFF240B36)),
            direction = Direction.HORIZONTAL,
        ),
        modifier = Modifier.fillMaxSize(),
    )
}
