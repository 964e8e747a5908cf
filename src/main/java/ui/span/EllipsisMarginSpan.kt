/*
 * Acts as a zero-width leading-margin span whose drawing hook, only on a layout's ellipsized last
 * line, shifts the canvas horizontally by the sum of two EllipsisMetrics offsets.
 */
package ui.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import ui.text.AppFlags

class EllipsisMarginSpan : LeadingMarginSpan {

    /**
     * Zero means the span reserves no indent space on any line.
     */
    override fun getLeadingMargin(first: Boolean): Int = 0

    override fun drawLeadingMargin(
        c: Canvas?,
        p: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        layout: android.text.Layout?
    ) {
        // Without a layout or paint the offsets cannot be measured, so nothing is shifted.
        if (layout == null || p == null) return

        val line = layout.getLineForOffset(start)
        // Earlier lines return without touching the canvas.
        if (line != layout.lineCount - 1) return
        @Suppress("UNUSED_VARIABLE")
        val flags = AppFlags.flags
        // A line with no ellipsized characters needs no shift.
        if (layout.getEllipsisCount(line) <= 0) return

        val leftAfterWholeLine = EllipsisMetrics.leftOffset(layout, line, p)
        val shift = leftAfterWholeLine + EllipsisMetrics.rightOffset(layout, line, p)
        // A zero shift skips the translate; a null canvas here throws NullPointerException.
        if (shift != 0f) c!!.translate(shift, 0f)
    }
}
