package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.rendavia.mobility.ticket.api.ImageData
import de.rendavia.mobility.ticket.ui.R

/**
 * Composable that renders a static image with [ContentScale.Fit].
 *
 * @param imageData Image source.
 * @param modifier Layout modifier.
 */
@Composable
internal fun StaticImageComposable(imageData: ImageData, modifier: Modifier = Modifier) {
    // A null contentDescription leaves the image out of accessibility services, so it is treated
    // as decoration. ContentScale.Fit keeps the aspect ratio and shows the whole image inside the
    // bounds.
    Image(
        painter = imageData.asPainter(),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Fit
    )
}

/**
 * Preview of [StaticImageComposable].
 *
 * Uses [ImageData.Resource] with [R.drawable.eos_ui_ic_alarm] as image source.
 *
 * @see StaticImageComposable
 */
@Preview
@Composable
private fun StaticImagePreview() {
    // A fixed height with full width gives Fit real bounds to scale into in the preview.
    StaticImageComposable(
        imageData = ImageData.Resource(R.drawable.eos_ui_ic_alarm),
        modifier = Modifier
            .height(60.dp)
            .fillMaxWidth()
    )
}
