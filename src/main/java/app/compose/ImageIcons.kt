/*
 * Shows an icon as a 40dp rounded tile whose background and tint come from the icon entry of
 * LocalUiTokens. showIcon loads a drawable by resource id and hands the painter to showPainter,
 * which does the drawing.
 */
package app.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.resolveColor
import cache.LocalUiTokens

@Composable
fun showIcon(id: Int, modifier: Modifier = Modifier) {
    showPainter(painterResource(id), modifier)
}

@Composable
fun showPainter(painter: Painter, modifier: Modifier) {
    // The background is applied before the 40dp size, so it fills the whole tile. The 10dp padding
    // on each side leaves 20dp for the glyph itself.
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .background(
                resolveColor(
                    LocalUiTokens.current.icon().background()
                ), shape = RoundedCornerShape(4.dp)
            )
            .size(40.dp)
            .padding(10.dp),
        tint = resolveColor(LocalUiTokens.current.icon().foreground())
    )
}
