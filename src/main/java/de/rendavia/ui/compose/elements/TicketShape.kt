/*
 * Outlines a ticket: a rectangle with 8 dp rounded corners and an elliptical notch in the middle
 * of the left and right edges. Lines and arcs trace the notched outline, then an intersection with
 * a full-size rounded rectangle rounds the corners and trims arc parts lying outside the bounds.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

public class TicketShape : Shape {
  override fun createOutline(
    size: Size,
    layoutDirection: LayoutDirection,
    density: Density
  ): Outline {
    // Dp sizes become pixels through the given density, while the 14f offsets inside the path stay
    // in raw pixels.
    return Outline.Generic(
      drawTicketPath(
        size,
        with(density) { 8.dp.toPx() },
        with(density) { 12.dp.toPx() }
      )
    )
  }

  private fun drawTicketPath(
    size: Size,
    cornerRadius: Float,
    cutoutDepth: Float
  ): Path {

    // Notches span the middle 40 % of the height: for a height of 100 px they run from y 30 to y
    // 70.
    val cutoutStart = .3f * size.height
    val cornerPath = Path()

    cornerPath.addRoundRect(
      RoundRect(
        rect = size.toRect(),
        radiusX = cornerRadius,
        radiusY = cornerRadius
      )
    )

    val cutoutPath = Path().apply {
      lineTo(size.width, 0f)
      lineTo(size.width, cutoutStart)

      val cutoutEnd = size.height - cutoutStart

      // The ellipse center sits 14 px outside the right edge, so the notch reaches cutoutDepth
      // minus 14 px inward, for example 22 px when cutoutDepth is 36 px.
      arcTo(
        Rect(
          left = (size.width) - cutoutDepth + 14f,
          top = cutoutStart,
          right = (size.width) + cutoutDepth + 14f,
          bottom = cutoutEnd
        ),
        270f,
        -270f,
        false
      )

      lineTo(
        x = size.width,
        y = size.height
      )
      lineTo(
        x = 0f,
        y = size.height
      )

      lineTo(x = 0f, y = size.height - cutoutStart)
      // The left ellipse mirrors the right one, centered 14 px left of x 0.
      arcTo(
        Rect(left = -cutoutDepth - 14f, top = cutoutStart, right = 0f + cutoutDepth - 14f, bottom = size.height - cutoutStart),
        90f,
        -270f,
        false
      )
      close()
    }

    return Path.combine(PathOperation.Intersect, cornerPath, cutoutPath)
  }
}
