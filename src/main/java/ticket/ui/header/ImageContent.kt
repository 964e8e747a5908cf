/*
 * Draws an image that shifts sideways with device tilt. The painter comes from
 * rememberImagePainter, and a Spacer is laid out instead if the painter reports no intrinsic size.
 * Otherwise a remembered AccelerometerSensor feeds a tilt state, which is collected only while the
 * lifecycle is at least STARTED. The Canvas offsets the painter horizontally by that value on
 * every draw.
 */
package ticket.ui.header

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import ticket.element.ImageData

@Composable
fun renderImage(imageData: ImageData, modifier: Modifier) {
    val context = LocalContext.current
    val painter = imageData.rememberImagePainter()
    // Nothing to draw when the image could not provide a size.
    if (painter.intrinsicSize == Size.Unspecified) {
        Spacer(modifier)
        return
    }
    val tilt = remember { mutableFloatStateOf(0f) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val accelerometer = remember { AccelerometerSensor(context) }
    // Keyed on Unit, so collection starts once and is cancelled when this composable leaves
    // composition.
    LaunchedEffect(Unit) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            accelerometer.tilt.collect { tilt.floatValue = it }
        }
    }
    Canvas(modifier) {
        translate(left = tilt.floatValue) {
            with(painter) { draw(size) }
        }
    }
}
