/*
 * Visibility shortcuts: invisible still occupies layout space, gone does not.
 */
package de.rendavia.mobility.core.utils

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
