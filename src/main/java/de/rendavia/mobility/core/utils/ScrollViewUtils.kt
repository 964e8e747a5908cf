/*
 * Smoothly scrolls a NestedScrollView so that a descendant view is brought to its top.
 */
package de.rendavia.mobility.core.utils

import android.view.View
import android.view.ViewParent
import androidx.core.widget.NestedScrollView

fun smoothScrollToView(scrollView: NestedScrollView, view: View) {
    scrollView.smoothScrollTo(0, scrollView.getOffsetToTop(view))
}

private fun ViewParent.getOffsetToTop(parent: View): Int {
    var offset = 0
    var child: View? = parent
    // Adds each view's top within its parent, climbing ancestors until the scroll view is reached.
    while (child != this) {
        child?.let {
            offset += it.top
            child = it.parent as View
        }
    }
    return offset - (this as View).paddingTop
}
