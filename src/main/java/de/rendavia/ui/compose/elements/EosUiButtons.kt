/*
 * Provides a filled primary and an outlined secondary button that share one inner layout,
 * EosUiButtonContent. Both stay visually enabled while loading but ignore taps, and the shared
 * content then dims itself and shows a progress indicator on top. The outer buttons set zero
 * content padding because the inner Row adds its own 15.dp, so the loading overlay covers the
 * padded area too. Previews at the end render each button alone and the pair stacked.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.rendavia.ui.compose.theme.EosUiPreviewTheme
import de.rendavia.ui.compose.theme.EosUiTheme
import de.rendavia.ui.compose.theme.toColor

@Composable
fun EosUiPrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    // Loading does not disable the button, so this guard is what drops clicks while a request
    // runs; IntrinsicSize.Max sizes the button to its widest content unless the caller's modifier
    // sets a width.
    Button(
        onClick = { if (!loading) onClick() },
        modifier = modifier.width(IntrinsicSize.Max),
        enabled = enabled,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = EosUiTheme.tokens.primaryButton.containerColor.toColor(),
            contentColor = EosUiTheme.tokens.primaryButton.contentColor.toColor(),
            disabledContainerColor = EosUiTheme.colors.eosUiColorGrey400,
            disabledContentColor = EosUiTheme.colors.eosUiColorGrey300,
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        EosUiButtonContent(loading, content)
    }
}

@Composable
fun EosUiSecondaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    // The border colour is picked here because the copied default border keeps the given brush
    // whether the button is enabled or not; grey400 matches the primary button's disabled
    // container.
    val brushColor =
        if (enabled) EosUiTheme.tokens.secondaryButton.borderColor.toColor() else EosUiTheme.colors.eosUiColorGrey400

    // Same guard as the primary button: taps during loading reach the OutlinedButton but never the
    // caller.
    OutlinedButton(onClick = {
        if (!loading) {
            onClick()
        }
    },
        modifier = modifier.width(IntrinsicSize.Max),
        enabled = enabled,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = EosUiTheme.tokens.secondaryButton.contentColor.toColor(),
            disabledContentColor = EosUiTheme.colors.eosUiColorGrey300,
        ),
        border = ButtonDefaults.outlinedButtonBorder.copy(brush = SolidColor(brushColor)),
        contentPadding = PaddingValues(0.dp)
    ) {
        EosUiButtonContent(loading, content)
    }
}

/**
 * The Box stacks the Row and the optional progress indicator, both centred, so the indicator sits
 * over the text instead of next to it.
 */
@Composable
fun EosUiButtonContent(loading: Boolean, content: @Composable (RowScope.() -> Unit)) {
    Box(modifier = Modifier, contentAlignment = Alignment.Center) {
        ProvideTextStyle(EosUiTheme.typography.cta1) {
            // The theme colour is read here in composition, because the draw lambda below is not a
            // composable scope and cannot look it up.
            val overlayColor = EosUiTheme.colors.eosUiColorBackground
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .drawWithContent {
                        // drawWithContent comes before padding in the chain, so the rectangle
                        // spans the whole Row including its 15.dp padding; at alpha 0.85 the label
                        // stays faintly visible under the overlay.
                        drawContent()
                        // While loading, the content is dimmed and the progress indicator is shown on top
                        if (loading) {
                            drawRect(color = overlayColor, alpha = 0.85f)
                        }
                    }
                    .padding(15.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                content = content
            )
        }
        // Drawn after the Row inside the Box, so it paints above the dimmed content; its 40.dp
        // size fits only when the Row with 30.dp of vertical padding is at least that tall,
        // otherwise the Box grows.
        if (loading) CircularProgressIndicator(modifier = Modifier.size(40.dp), strokeWidth = 4.dp)
    }
}

@Preview("EosUiPrimaryButton: english content", device = Devices.PHONE)
@Composable
private fun EosUiPrimaryButtonPreview() {
    EosUiPreviewTheme {
        EosUiPrimaryButton(modifier = Modifier.padding(16.dp), onClick = { }) {
            Text("Primary Button")
        }
    }
}

@Preview("EosUiSecondaryButton: english content", device = Devices.PHONE)
@Composable
private fun EosUiSecondaryButtonPreview() {
    EosUiPreviewTheme {
        EosUiSecondaryButton(modifier = Modifier.padding(16.dp), onClick = { }) {
            Text("Secondary Button")
        }
    }
}

@Preview(
    "EosUiPrimary and Secondary-Buttons, gap with and without divider",
    device = Devices.PHONE
)
@Composable
private fun EosUiTwoButtonsPreview() {
    EosUiPreviewTheme {
        // Stacks both buttons to compare their widths and the spacing between them.
        Column(
            modifier = Modifier
                .padding(16.dp),
        ) {
            EosUiPrimaryButton(onClick = { }) {
                Text("Primary")
            }
            // The divider sits directly between the buttons to show how they look with a visible
            // separator.
            HorizontalDivider()
            EosUiSecondaryButton(onClick = { }) {
                Text("Secondary")
            }
        }
    }
}
