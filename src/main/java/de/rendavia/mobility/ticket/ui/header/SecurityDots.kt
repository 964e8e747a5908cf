/*
 * Draws a row of dots on a canvas with one active dot, and moves the active index on a timer. The
 * canvas size is fixed from the spacing, the dot count and the larger of the two diameters. The
 * index is kept as a State object and passed, not its value, into the draw lambda from
 * IndicatorCanvas.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.max
import kotlinx.coroutines.delay

@Composable
fun SecurityDotsComposable(
    cfg: SecurityDotsUi,
    modifier: Modifier,
) {
    val baseSize = max(cfg.diameterActive, cfg.diameterDefault)
    // The width spans all center gaps plus one full dot, e.g. 5 dots, 10 dp apart, 6 dp base gives
    // 4 × 10 + 6 = 46 dp.
    var compSize by remember(cfg) {
        mutableStateOf(
            DpSize(
                width = cfg.centerDistance * (cfg.dotCount - 1) + baseSize,
                height = baseSize,
            ),
        )
    }
    // Starts on the last dot when reversed, otherwise on the first.
    val indexActive = remember {
        mutableStateOf(
            if (cfg.reversed) cfg.dotCount - 1 else 0,
        )
    }

    // Moves the active dot one step per shiftDuration, wrapping around at both ends.
    LaunchedEffect(cfg) {
        while (true) {
            delay(cfg.shiftDuration)
            val d = if (!cfg.reversed) 1 else -1
            // mod keeps the result non-negative, so stepping back from 0 with 5 dots gives 4.
            indexActive.value = (indexActive.value + d).mod(cfg.dotCount)
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Canvas(
            modifier = Modifier.size(compSize),
            onDraw = remember(cfg, baseSize) { IndicatorCanvas(cfg, baseSize, selectedIndex = indexActive) },
        )
    }
}
