/*
 * Draws a fixed 100 by 30 dp grey box with rounded corners, split into a minus button on the left
 * and a plus button on the right, with a thin vertical line painted at the center behind them.
 * Each button only forwards its click to the caller's lambda, and the component keeps no count of
 * its own, so the caller decides what a step means and when each side is disabled. A disabled side
 * ignores clicks and is drawn at 30% opacity.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.rendavia.ui.compose.R
import de.rendavia.ui.compose.theme.EosUiPreviewTheme
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * A simple +/- style component.
 */
@Composable
fun EosUiStepper(
    onDecrement: () -> Unit,
    onIncrement: () -> Unit,
    modifier: Modifier = Modifier,
    enableDecrement: Boolean = true,
    enableIncrement: Boolean = true
) {
    // The color is read once during composition, so the draw lambda below only uses this captured
    // value.
    val divider = EosUiTheme.colors.eosUiColorGrey400

    Row(
        modifier = modifier
            .size(width = 100.dp, height = 30.dp)
            .background(
                color = EosUiTheme.colors.eosUiColorGrey200,
                shape = RoundedCornerShape(4.dp))
            .drawBehind {
                // With the 100 by 30 dp size, the line sits at x = 50 dp and runs from 8 dp to 22
                // dp, which leaves an 8 dp gap at the top and bottom.
                val x = size.width / 2F
                val padding = 8.dp.toPx()
                drawLine(
                    color = divider,
                    start = Offset(x, padding),
                    end = Offset(x, size.height - padding),
                    strokeWidth = 1.dp.toPx()
                )
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Both buttons use weight 1, so each gets exactly half the row and the center line falls
        // between them.
        IconButton(
            onClick = onDecrement,
            modifier = Modifier
                .weight(1F)
                .graphicsLayer { alpha = if (enableDecrement) 1f else 0.3f },
            enabled = enableDecrement
        ) {
            Icon(painterResource(R.drawable.eos_ui_ic_remove), "Remove")
        }

        IconButton(
            onClick = onIncrement,
            modifier = Modifier
                .weight(1F)
                .graphicsLayer { alpha = if (enableIncrement) 1f else 0.3f },
            enabled = enableIncrement
        ) {
            Icon(Icons.Default.Add, "Add")
        }
    }
}

/**
 * Shows both sides enabled, since both enable flags keep their defaults.
 */
@Preview
@Composable
private fun EosUiStepperPreview() = EosUiPreviewTheme {
    EosUiStepper(
        onDecrement = { },
        onIncrement = { })
}
