/*
 * Turns ticket styling data into Compose drawing objects: a background modifier for color or
 * gradient styles, and a Painter for ImageData held either as raw bytes or as an Android resource
 * id.
 */
package ticket.ui.header

import android.graphics.BitmapFactory
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import ticket.element.ImageData

fun Modifier.ticketBackground(style: BackgroundStyle?): Modifier = when (style) {
    is ColorItem -> background(style.color)
    is GradientItem -> background(gradientBrush(style))
    // A null style leaves the modifier unchanged.
    null -> this
}

/**
 * Byte images are remembered with this ImageData as the key, so decoding reruns only when the key
 * changes.
 */
@Composable
fun ImageData.rememberImagePainter(): Painter = when (this) {
    is ImageData.Bytes -> remember(this) { painterFromBytes(bytes) }
    is ImageData.Resource -> painterResource(resId)
}

// Falls back to a plain color when the bytes cannot be decoded.
private fun painterFromBytes(byteArray: ByteArray): Painter {
    // decodeByteArray returns null for bytes it cannot decode, and that null selects the
    // transparent fallback.
    val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    return if (bitmap == null) {
        ColorPainter(Color.Transparent)
    } else {
        BitmapPainter(bitmap.asImageBitmap())
    }
}
