package layout.size

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import ui.sizing.Dimension
import coil3.size.Size
import ui.sizing.SizeResolver
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

internal class ConstraintSizeResolver : SizeResolver, LayoutModifier {

    // Constraints seen during measurement; size() waits for the first non-zero one.
    private val sizeChanges = MutableSharedFlow<Constraints>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
        extraBufferCapacity = 2,
    )

    /**
     * Suspends until a measure pass emits non-zero constraints. An unbounded side (Int.MAX_VALUE)
     * becomes Undefined instead of a pixel size.
     */
    override suspend fun size() = sizeChanges.first { !it.isZero }.run {
        Size(
            width = if (maxWidth != Int.MAX_VALUE) Dimension.Pixels(maxWidth) else Dimension.Undefined,
            height = if (maxHeight != Int.MAX_VALUE) Dimension.Pixels(maxHeight) else Dimension.Undefined,
        )
    }

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        // tryEmit does not suspend here: once the buffer slots are full, DROP_OLDEST
        // discards the oldest constraints instead of blocking measurement.
        sizeChanges.tryEmit(constraints)
        measurable.measure(constraints).run {
            // The child keeps its measured size and is placed at the origin.
            return layout(width, height) { place(0, 0) }
        }
    }
}
