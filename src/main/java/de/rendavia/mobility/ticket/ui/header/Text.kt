/*
 * Draws one styled text element. TextComposable takes a TextUi and passes its text and
 * textProperties to SimpleTextComposable. That function turns the fading setting into an alpha
 * State and the border setting into a modifier chain on a centered Box. It maps color, size, bold,
 * italic and alignment onto a Material3 Text, and a preview renders a sample element.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.rendavia.mobility.ticket.api.TextProperties

@Composable
fun TextComposable(
    element: TextUi,
    modifier: Modifier = Modifier,
) {
    SimpleTextComposable(
        text = element.text,
        properties = element.textProperties,
        modifier = modifier,
    )
}

@Composable
internal fun SimpleTextComposable(
    text: String,
    properties: TextPropertiesUi,
    modifier: Modifier = Modifier,
) {
    // Both branches yield a State<Float>, so the by delegate works for either. Off is a fixed,
    // fully opaque 1f. On animates from 0f to 1f over the duration and then back, so a 500 ms
    // duration gives a full fade-in-and-out cycle of 1 s.
    val animatedAlpha: Float by when (val fading = properties.fading) {
        TextProperties.Fading.Off -> remember { mutableStateOf(1f) }

        is TextProperties.Fading.On -> rememberInfiniteTransition().animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = fading.duration.inWholeMilliseconds.toInt(),
                ),
                repeatMode = RepeatMode.Reverse,
            ),
        )
    }
    // The border is added after the caller's modifier, so the caller's padding lies outside it.
    // The inner padding of width plus 2 dp keeps the text clear of the stroke: width 5 gives a 5
    // dp border and 7 dp padding. The Long color is read as ARGB.
    val boxModifier = when (val border = properties.border) {
        TextProperties.Border.None -> modifier

        is TextProperties.Border.Spec -> modifier
            .border(width = border.width.dp, color = Color(border.color))
            .padding(all = border.width.dp + 2.dp)
    }
    Box(
        modifier = boxModifier,
        contentAlignment = Alignment.Center,
    ) {
        // Alpha is set inside the graphicsLayer block, so the animated value is read while
        // drawing. A null style or weight keeps the Text defaults, and text too long for the width
        // ends in an ellipsis.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth()
                .graphicsLayer { this.alpha = animatedAlpha },
            color = properties.color,
            fontSize = properties.size,
            fontStyle = if (properties.italic) FontStyle.Italic else null,
            fontWeight = if (properties.bold) FontWeight.Bold else null,
            textAlign = properties.alignment,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Sample: red bold italic text inside a 5 dp green border, 64 dp tall.
 */
@Preview
@Composable
fun TextElementPreview() {
    TextComposable(
        element = TextUi(
            text = "This is an example text",
            padding = PaddingValues(all = 2.dp),
            textProperties = TextPropertiesUi(
                color = Color.Red,
                size = 14.sp,
                bold = true,
                italic = true,
                alignment = TextAlign.Left,
                fading = TextProperties.Fading.Off,
                border = TextProperties.Border.Spec(width = 5, color = 0xFF00FF00),
            ),
            rowWeight = 1,
        ),
        modifier = Modifier.fillMaxWidth()
            .height(64.dp)
            .padding(all = 6.dp),
    )
}
