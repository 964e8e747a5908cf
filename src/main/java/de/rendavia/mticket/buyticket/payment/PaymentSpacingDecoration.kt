/*
 * Adds the same bottom gap, in pixels, below every item of the list, the last one included. The
 * other sides keep what the base class sets.
 */
package de.rendavia.mticket.buyticket.payment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PaymentSpacingDecoration(private val bottomSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = bottomSpacing
    }
}
