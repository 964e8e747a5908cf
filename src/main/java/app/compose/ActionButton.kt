/*
 * Draws a full-width action button whose content is a centered label row with a spinner stacked on
 * top. actionButton builds the Material3 Button, takes its colors from LocalUiTokens and
 * LocalUiColors, and passes its checked flag down to appactionButton. That flag does three things:
 * it blocks the click handler, it turns on the dim overlay drawn over the label, and it shows the
 * progress indicator.
 */
package app.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.unit.dp
import app.info.ActionButtonLabel
import app.theme.LocalAppColors
import app.theme.LocalUiColors
import app.theme.resolveColor
import cache.LocalUiTokens

@Composable
fun appactionButton(isChecked: Boolean) {
    // The Box centers both children in the same space, so the progress indicator overlaps the
    // label instead of sitting beside it.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
    ) {
        // Everything composed in this block, including ActionButtonLabel, gets the app's button
        // text style unless it sets its own.
        ProvideTextStyle(LocalAppColors.current.buttonTextStyle) {
            // The color is read outside remember so it can be a key: the drawer is rebuilt only
            // when the overlay color or the checked state changes.
            val overlayColor = LocalUiColors.current.overlay()
            // Dims the label while the button is checked
            val drawer = remember(isChecked, overlayColor) { DimOverlayDrawer(overlayColor, isChecked) }
            // drawWithContent sits before padding, so the overlay covers the full width, including
            // the 15dp padding around the label.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .drawWithContent(drawer)
                    .padding(15.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ActionButtonLabel()
            }
        }
        // The indicator is declared after the Row, so it draws above the dimmed label.
        if (isChecked) {
            CircularProgressIndicator(
                modifier = Modifier.size(40.dp),
                strokeWidth = 4.dp
            )
        }
    }
}
/**
 * Because guardedOnClick is keyed on both checked and onClick, it always calls the latest onClick.
 */
@Composable
fun actionButton(
    onClick: () -> Unit,
    modifier: Modifier,
    checked: Boolean,
    enabled: Boolean = true
) {
    // Clicks are ignored while the button is checked
    val guardedOnClick = remember(checked, onClick) { { if (!checked) onClick() } }
    // Enabled colors are resolved from the button tokens, while the disabled colors below come
    // from LocalUiColors.
    val backgroundColor = resolveColor(LocalUiTokens.current.button().background())
    val foregroundColor = resolveColor(LocalUiTokens.current.button().foreground())

    // Content padding is zero because the inner Row adds its own 15dp, and IntrinsicSize.Min sizes
    // the button's height to its content.
    Button(
        onClick = guardedOnClick,
        modifier = modifier.height(IntrinsicSize.Min),
        enabled = enabled,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            contentColor = foregroundColor,
            disabledContainerColor = LocalUiColors.current.disabledContainer(),
            disabledContentColor = LocalUiColors.current.disabledContent()
        ),
        contentPadding = PaddingValues(0.dp, 0.dp, 0.dp, 0.dp)
    ) {
        appactionButton(checked)
    }
}
