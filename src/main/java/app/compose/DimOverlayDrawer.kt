/*
 * Draw callback for Modifier.drawWithContent: it draws the content, then, when enabled, covers it
 * with the given color at 85% alpha.
 */
package app.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class DimOverlayDrawer(private val color: Color, private val enabled: Boolean) : Function1<ContentDrawScope, Unit> {
    override fun invoke(scope: ContentDrawScope) {
        with(scope) {
            drawContent()
            if (enabled) {
                drawRect(color = color, alpha = 0.85f)
            }
        }
    }
}
