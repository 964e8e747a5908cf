/*
 * Draws content centered in a 40dp circle. The circle's default fill and content colors come from
 * the circle entry of LocalUiTokens, and the content color reaches the children through
 * LocalContentColor.
 */
package app.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.resolveColor
import cache.LocalUiTokens

/**
 * A default color is looked up in the tokens only when the caller leaves that argument out.
 */
@Composable
fun RoundIconBox(
    modifier: Modifier = Modifier,
    backgroundColor: Color = resolveColor(LocalUiTokens.current.circle().background()),
    contentColor: Color = resolveColor(LocalUiTokens.current.circle().foreground()),
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .background(backgroundColor, shape = CircleShape)
            .size(40.dp, 40.dp),
        contentAlignment = Alignment.Center,
        content = {
            CompositionLocalProvider(LocalContentColor provides contentColor) {
                // Material components such as Icon and Text read LocalContentColor by default, so
                // they pick up contentColor without being given it.
                content()
            }
        }
    )
}
