/*
 * Fills a box with a linear gradient of the element's colors, running top to bottom or left to
 * right as its direction picks.
 */
package ticket.ui.header

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.geometry.Offset
import ticket.element.GradientElement.GradientDirection

@Composable
fun GradientBackground(element: GradientUi, modifier: Modifier) {
    // background comes before fillMaxSize in the chain, so the gradient is drawn over the full
    // size the box takes.
    Box(modifier
        .background(gradientBrush(element))
        .fillMaxSize())
}

/**
 * An infinite end offset makes the gradient run over the whole size of the area it is drawn in.
 */
fun gradientBrush(element: GradientUi): Brush {
    // The when covers every GradientDirection, so a new direction won't compile until it gets a
    // branch here.
    return when (element.direction) {
        GradientDirection.VERTICAL -> Brush.linearGradient(
            colors = element.colors,
            start = Offset(0f, 0f),
            end = Offset(0f, Float.POSITIVE_INFINITY))

        GradientDirection.HORIZONTAL -> Brush.linearGradient(
            colors = element.colors,
            start = Offset(0f, 0f),
            end = Offset(Float.POSITIVE_INFINITY, 0f))
    }
}
