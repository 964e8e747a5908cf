/*
 * Renders an AnimatedImageUi in one of two ways: as an image spinning through full turns, or as a
 * canvas drawing the image scaled from zero to full size. Both are driven by an infinite
 * transition with a 4000 ms linear cycle and the element's repeat mode. The image data is first
 * turned into a painter. In the scaled variant, a painter without an intrinsic size is replaced by
 * an empty spacer.
 */
package ticket.ui.header

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.graphicsLayer
import ticket.element.AnimatedImageElement
import ticket.element.ImageData

@Composable
internal fun AnimatedImage(
    element: AnimatedImageUi,
    modifier: Modifier,
) = when (element.animationType) {
    AnimatedImageElement.AnimationType.ROTATING -> RotatingImage(element.image, modifier, element.repeatMode)
    AnimatedImageElement.AnimationType.NONE -> StaticImage(element.image, modifier, element.repeatMode)
}

@Composable
private fun RotatingImage(
    image: ImageData,
    modifier: Modifier,
    repeatMode: RepeatMode,
) {
    // One cycle goes from 0 to 360 degrees in 4000 ms, which is 90 degrees per second; with
    // RepeatMode.Reverse the image turns back instead of jumping to 0.
    val angle = rememberInfiniteTransition().animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            tween(
                durationMillis = 4000,
                easing = LinearEasing,
            ),
            repeatMode = repeatMode,
        ),
    )
    val bitmapPainter = rememberImagePainter(image)
    val graphicsLayerBlock: GraphicsLayerScope.() -> Unit = remember(
        angle
    ) {
        {
            // Reading the angle inside the layer block updates only the layer's rotation each
            // frame, without recomposing the Image.
            rotationZ = angle.value
        }
    }
    Image(
        painter = bitmapPainter,
        contentDescription = null,
        modifier = modifier.graphicsLayer(graphicsLayerBlock),
    )
}

@Composable
private fun StaticImage(
    image: ImageData,
    modifier: Modifier,
    repeatMode: RepeatMode,
) {
    val bitmapPainter = rememberImagePainter(image)
    if (bitmapPainter.intrinsicSize == Size.Unspecified) {
        // The spacer keeps the modifier's size and placement while the painter has no known size.
        Spacer(modifier = modifier)
        return
    }
    val scale =
        rememberInfiniteTransition().animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                tween(
                    durationMillis = 4000,
                    easing = LinearEasing,
                ),
                repeatMode = repeatMode,
            ),
        )
    val drawImage: DrawScope.() -> Unit = remember(bitmapPainter, scale) {
        {
            // Scaling uses the canvas centre as the default pivot, so at 0.5 the image covers half
            // the canvas width and height around the middle.
            this.scale(scale.value) {
                with(bitmapPainter) { draw(size) }
            }
        }
    }
    Canvas(
        modifier = modifier,
        onDraw = drawImage,
    )
}
