/*
 * Draws an image scaled to the canvas height, shifted sideways by an offset from
 * AccelerometerHelper. The offset lives in Compose state: a lifecycle-bound coroutine writes each
 * emitted position into it, and each draw pass sets it from updateSpace before painting the image
 * there.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import de.rendavia.mobility.ticket.api.ImageData
import de.rendavia.mobility.ticket.ui.R

@Composable
fun AccelerometerImageComposable(imageData: ImageData, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val painter = imageData.asPainter()
    // Without an intrinsic size there is no aspect ratio to scale by, so an empty Spacer still
    // honours the caller's modifier.
    if (painter.intrinsicSize == Size.Unspecified) {
        Spacer(modifier = modifier)
        return
    }

    var offsetX by remember { mutableStateOf(0f) }
    val lifecycle = LocalLifecycleOwner.current
    val accelerometer = remember { AccelerometerHelper(context) }

    LaunchedEffect(Unit) {
        // Collection runs only while the owner is at least STARTED; it is cancelled on stop and
        // restarted on the next start.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            accelerometer.positionUpdates().collect { position ->
                offsetX = position
            }
        }
    }

    Canvas(modifier = modifier) {
        // Keeps the aspect ratio at canvas height, e.g. 200x100 intrinsic on a 60px-high canvas
        // gives 120px width.
        val imageWidth = painter.intrinsicSize.width / painter.intrinsicSize.height * size.height

        // updateSpace takes the canvas width and the image width and returns the horizontal
        // offset at which the image is drawn
        offsetX = accelerometer.updateSpace(this.size.width, imageWidth)
        with(drawContext.transform) {
            translate(offsetX, 0f)
            with(painter) {
                this@Canvas.draw(Size(imageWidth, size.height))
            }
            // Undoes the shift so later drawing on this transform is not offset.
            translate(-offsetX, -0f)
        }
    }
}

@Preview(apiLevel = 33)
@Composable
private fun AccelerometerImagePreview() {
    AccelerometerImageComposable(
        ImageData.Resource(R.drawable.eos_ui_paypal_logo),
        Modifier.height(60.dp)
            .fillMaxWidth(),
    )
}
