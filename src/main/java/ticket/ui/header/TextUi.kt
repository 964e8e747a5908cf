/*
 * Renders a string centered in a box, using the configured color, size, bold, italic and
 * alignment. It can add a fading alpha and a rectangular border. The alpha comes from one of two
 * states, chosen by the fading mode, and is read inside graphicsLayer, so the animation changes
 * only the layer's alpha. drawItem unpacks a TextUi and passes its fields to drawText.
 */
package ticket.ui.header

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ticket.element.TextProperties.TextBorder
import ticket.element.TextProperties.TextFading

@Composable
fun drawText(
    text: String,
    properties: TextPropertiesUi,
    modifier: Modifier,
) {
    // With NoFading the alpha stays at 1. With FadingOn it runs from 1 to ALPHA_0 and back again,
    // forever.
    val textAlpha: State<Float> =
        when (val onFading = properties.fading) {
            TextFading.NoFading -> remember { mutableStateOf(1f) }
            is TextFading.FadingOn -> {
                // Each direction lasts the configured duration in whole milliseconds, e.g. 1.5 s
                // gives 1500 ms out and 1500 ms back, so one full cycle is 3000 ms.
                rememberInfiniteTransition().animateFloat(
                    initialValue = 1f,
                    targetValue = ALPHA_0,
                    animationSpec =
                        infiniteRepeatable(
                            animation = tween(onFading.duration.inWholeMilliseconds.toInt()),
                            repeatMode = RepeatMode.Reverse,
                        ),
                )
            }
        }
    // The caller's modifier is used as is, unless a border is set and the modifier is rebuilt from
    // it.
    var params = modifier
    // The border is drawn first, then the padding is applied inside it at the stroke width plus 2
    // dp, e.g. a 1 dp stroke gives 3 dp, which keeps the text off the line.
    when (val onBorder = properties.border) {
        is TextBorder.BorderSpec ->
            params =
                modifier
                    .border(onBorder.width, SolidColor(Color(onBorder.color)), RectangleShape)
                    .padding((onBorder.width.value + 2).dp)

        // With no border the modifier stays unchanged.
        TextBorder.None -> {}
    }
    Box(
        modifier = params,
        contentAlignment = Alignment.Center,
    ) {
        // Because the size is divided by fontScale, 14 sp at a font scale of 1.4 becomes 10 sp,
        // which renders at the physical size of 14 sp at scale 1. A null fontStyle or fontWeight
        // leaves the default in place.
        Text(
            modifier =
            Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = textAlpha.value },
            text = text,
            color = properties.color,
            // the configured size is kept independent of the system font scale
            fontSize = (properties.size.value / LocalDensity.current.fontScale).sp,
            fontStyle = if (properties.italic) FontStyle.Italic else null,
            fontWeight = if (properties.bold) FontWeight.Bold else null,
            textAlign = properties.alignment,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Passes the TextUi's text and properties through unchanged. The TextUi's rowWeight and padding
 * are not used here.
 */
@Composable
internal fun drawItem(
    element: TextUi,
    modifier: Modifier,
) {
    drawText(
        text = element.text,
        properties = element.textProperties,
        modifier = modifier,
    )
}
