/*
 * Shows an ImageData through rememberImagePainter, scaled with ContentScale.Fit inside the bounds
 * the caller's modifier sets.
 */
package ticket.ui.header

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import ticket.element.ImageData

@Composable
fun drawImage(
    imageData: ImageData,
    modifier: Modifier,
) {
    val painter =
        rememberImagePainter(
            imageData = imageData,
        )
    // contentDescription is null, so accessibility services get no label for the image.
    Image(
        modifier = modifier,
        painter = painter,
        contentDescription = null,
        contentScale = ContentScale.Fit,
    )
}
