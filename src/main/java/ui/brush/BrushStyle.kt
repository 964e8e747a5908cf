/*
 * Represents a foreground as a brush with alpha, a single color, or Unspecified, and merges two of
 * them. The factory picks the variant from the brush type. Merge prefers the other style, except
 * that Unspecified never replaces anything and a brush never yields to a non-brush.
 */
package ui.brush

import e0.BaseFieldItem

internal interface ForegroundStyle {
    val brush: e0.FragmentManagerHolder?
    val alpha: Float
    val color: Long

    fun takeOrElse(block: () -> ForegroundStyle): ForegroundStyle =
        if (this != Unspecified) this else block.invoke()

    fun merge(other: ForegroundStyle): ForegroundStyle {
        // With two brushes the other brush wins, and a NaN alpha on it falls back to ours, so
        // BrushStyle(b, NaN) merged onto one with alpha 0.5 gives 0.5.
        if (other is BrushStyle && this is BrushStyle) {
            return BrushStyle(other.value, other.alpha.takeIf { !it.isNaN() } ?: alpha)
        }
        if (other is BrushStyle && this !is BrushStyle) {
            return other
        }
        // Only a non-brush receiver reaches this point, so the other style wins unless it is
        // Unspecified.
        if (other is BrushStyle || this !is BrushStyle) {
            return other.takeOrElse { this }
        }
        return this
    }

    object Unspecified : ForegroundStyle {
        override val brush: e0.FragmentManagerHolder? get() = null
        override val alpha: Float get() = Float.NaN
        override val color: Long get() = BaseFieldItem.e()
    }

    companion object Factory {
        fun of(brush: e0.FragmentManagerHolder?, alpha: Float): ForegroundStyle = when (brush) {
            null -> Unspecified
            is e0.ProductOption -> ofColor(colorWithAlpha(alpha, brush.value))
            is e0.SolidColor -> BrushStyle(brush, alpha)
            else -> throw NoWhenBranchMatchedException()
        }

        // 16L is the value of an unspecified color.
        fun ofColor(color: Long): ForegroundStyle = if (color != 16L) AvailablePaymentListAdapter(color) else Unspecified
    }
}

private data class BrushStyle(val value: e0.SolidColor, override val alpha: Float) : ForegroundStyle {
    override val brush: e0.FragmentManagerHolder get() = value
    override val color: Long get() = BaseFieldItem.e()
}
