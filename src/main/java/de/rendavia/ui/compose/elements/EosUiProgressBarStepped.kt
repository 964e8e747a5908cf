/*
 * Draws a row of pill-like segments on a Canvas, one per step, filling the first progress segments
 * with the theme's progress color and the rest with grey. Each segment's outline is built from its
 * right edge to its left edge, and the two outer ends are rounded into half circles.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.rendavia.ui.compose.theme.EosUiPreviewTheme
import de.rendavia.ui.compose.theme.EosUiTheme
import de.rendavia.ui.compose.theme.toColor

/**
 * Progress bar that fills in discrete steps. It consist of exactly
 * [progressMax] steps, where [progress] indicates how many of said steps
 * are to be filled.
 */
@Composable
fun EosUiProgressBarStepped(
    progress: Int,
    progressMax: Int,
    modifier: Modifier = Modifier,
) {
    val progressColor = EosUiTheme.tokens.progressBar.contentColor.toColor()

    val backgroundColor = EosUiTheme.colors.eosUiColorGrey200

    Canvas(
        modifier = modifier,
    ) {
        val w = size.width
        val h = size.height

        for (stage in 0 until progressMax) {
            // With progress 6 of 10, stages 0 to 5 are colored and 6 to 9 stay grey. A progress at
            // or above progressMax fills every stage, and a progress of zero or less fills none.
            val color = if (stage < progress) progressColor else backgroundColor

            val path = Path()

            // A quarter of the height is trimmed from each inner edge, so neighbouring segments
            // are separated by a gap of half the height.
            val lampEnd = 1F / 4F * h

            // The last segment gets a half circle of diameter h at the right end, swept clockwise
            // from top to bottom, instead of a straight edge.
            if (stage == progressMax - 1) {
                path.arcTo(Rect(Offset(w - h, 0F), Offset(w, h)), 270F, 180F, false,)
            } else {
                // For example, with w = 300, h = 20 and 10 steps, stage 1 spans x = 35 to 55.
                val innerSectionEnd = (stage + 1) * w / progressMax - lampEnd
                path.moveTo(innerSectionEnd, 0F)
                path.lineTo(innerSectionEnd, h)
            }

            // The first segment ends in a left half circle from bottom to top. A single step gets
            // both half circles, forming one pill.
            if (stage == 0) {
                path.arcTo(Rect(Offset(0F, 0F), Offset(h, h)), 90F, 180F, false,)
            } else {
                val innerSectionBeign = stage * w / progressMax + lampEnd
                path.lineTo(innerSectionBeign, h)
                path.lineTo(innerSectionBeign, 0F)
            }

            // Filling closes the open path back to its starting point.
            drawPath(path, color = color,)
        }
    }
}

@Preview
@Composable
private fun EosUiSteppedProgressBarPreview() {
    EosUiPreviewTheme {
        Column(
            modifier = Modifier.padding(
                horizontal = 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(
                16.dp,
            ),
        ) {
            // One bar shown full and one partly filled.
            val maxProgress = 10

            EosUiProgressBarStepped(
                modifier = Modifier.height(
                    24.dp - 5.dp,
                ),
                progress = maxProgress,
                progressMax = maxProgress,
            )

            EosUiProgressBarStepped(
                modifier = Modifier.height(
                    24.dp - 5.dp,
                ),
                progress = 6,
                progressMax = maxProgress,
            )
        }
    }
}
