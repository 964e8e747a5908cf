/*
 * Draws a header image that keeps moving, either sliding across its area or spinning in place.
 * AnimatedImageComposable chooses the drawing from the element's animation type and passes on its
 * image and repeat mode. Each drawing runs an infinite transition whose value moves from start to
 * end every ANIMATION_DURATION with linear easing. The linear drawing turns that value into a
 * horizontal offset, and the circular one into a rotation angle.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.rendavia.mobility.ticket.api.AnimatedImageElement
import de.rendavia.mobility.ticket.api.ImageData
import de.rendavia.mobility.ticket.ui.R

@Composable
internal fun AnimatedImageComposable(
    element: AnimatedImageUi,
    modifier: Modifier = Modifier
) {
    // Any animation type other than LINEAR or CIRCULAR falls to the empty branch, so nothing is
    // drawn.
    when (element.animationType) {
        AnimatedImageElement.AnimationType.LINEAR -> {

            LinearAnimatedImageComposable(
                data = element.image,
                mode = element.repeatMode,
                modifier = modifier
            )

        }

        AnimatedImageElement.AnimationType.CIRCULAR -> {

            CircularAnimatedImageComposable(
                data = element.image,
                mode = element.repeatMode,
                modifier = modifier
            )

        }

        else -> {}
    }
}

@Composable
private fun LinearAnimatedImageComposable(
    data: ImageData,
    mode: RepeatMode,
    modifier: Modifier = Modifier
) {
    val imagePainter = data.asPainter()
    // A painter with no intrinsic size gives no aspect ratio to scale by, so a Spacer keeps the
    // modifier's layout space without drawing.
    if (imagePainter.intrinsicSize == Size.Unspecified) {
        Spacer(modifier = modifier)
        return
    }
    val infiniteTransition = rememberInfiniteTransition()
    // With RepeatMode.Reverse the value runs 0 to 1 and back; with Restart it jumps back to 0
    // after each cycle.
    val animation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(ANIMATION_DURATION, easing = LinearEasing),
            repeatMode = mode
        )
    )

    Canvas(modifier = modifier) {

        // Scales the image to the canvas height and keeps its aspect ratio: a 200x100 image on a
        // 60-pixel-high canvas is drawn 120 pixels wide.
        val width = imagePainter.intrinsicSize.width / imagePainter.intrinsicSize.height * size.height
        val height = size.height

        // The slide distance is the free width left beside the image. On a 300-pixel-wide canvas a
        // 120-pixel image gives 180, so at animation 0.5 it is shifted 90. If the image is wider
        // than the canvas, the range is negative and it moves left.
        val translationRange = size.width - width
        val translate = animation * translationRange

        translate(
            left = translate,
            top = 0f
        ) {
            with(imagePainter) {
                draw(Size(width, height))
            }
        }
    }
}

@Composable
private fun CircularAnimatedImageComposable(
    data: ImageData,
    mode: RepeatMode,
    modifier: Modifier = Modifier
) {

    val infiniteTransition = rememberInfiniteTransition()
    // Goes one full turn per cycle. With Restart, 360 and 0 are the same angle, so the spin looks
    // continuous. With Reverse, the image turns back the other way.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(ANIMATION_DURATION, easing = LinearEasing),
            repeatMode = mode
        )
    )

    val imagePainter = data.asPainter()
    Image(
        painter = imagePainter,
        contentDescription = null,
        modifier = modifier.graphicsLayer {
            // Rotating in the graphics layer changes only how the image is drawn, not its layout
            // size.
            rotationZ = rotation
        }
    )
}

@Preview
@Composable
private fun LinearAnimatedImagePreview() {
    AnimatedImageComposable(
        element = AnimatedImageUi(
            image = ImageData.Resource(
                R.drawable.eos_ui_paypal_logo
            ),
            animationType = AnimatedImageElement.AnimationType.LINEAR,
            repeatMode = RepeatMode.Reverse
        ),
        modifier = Modifier
            .height(60.dp)
            .fillMaxWidth()
    )
}

@Preview
@Composable
private fun CircularAnimatedImagePreview() {
    AnimatedImageComposable(
        element = AnimatedImageUi(
            image = ImageData.Resource(
                R.drawable.eos_ui_paypal_logo
            ),
            animationType = AnimatedImageElement.AnimationType.CIRCULAR,
            repeatMode = RepeatMode.Restart
        ),
        modifier = Modifier.size(300.dp, 300.dp)
    )
}

/**
 * Length of one animation cycle in milliseconds, as tween expects.
 */
private const val ANIMATION_DURATION = 4000
