/*
 * Activity helpers that take ticket colors from launch intent extras, falling back to the theme,
 * and tint the status bar to match.
 */
package de.rendavia.mobility.ticket.ui

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import com.google.android.material.color.MaterialColors

fun Activity.getTicketViewPrimaryColor(): Int {
    return if (intent.hasExtra("primaryColor")) {
        intent.getIntExtra("primaryColor", Color.BLACK)
    } else {
        MaterialColors.getColor(
            this,
            R.attr.colorPrimary,
            Color.BLACK,
        )
    }
}

fun Activity.getTicketViewOnPrimaryColor(): Int {
    // Only the presence of primaryColor is checked, so an intent that carries only primaryColor
    // yields white here, not the theme's onPrimary.
    return if (intent.hasExtra("primaryColor")) {
        intent.getIntExtra("onPrimaryColor", Color.WHITE)
    } else {
        MaterialColors.getColor(
            this,
            R.attr.colorOnPrimary,
            Color.WHITE,
        )
    }
}

fun Activity.setUpStatusBar(color: Int) {
    // A light color such as white switches to dark status bar icons, which keeps the icons
    // readable.
    val isLight = MaterialColors.isColorLight(color)
    WindowCompat.getInsetsController(window, window.decorView).apply {
        isAppearanceLightStatusBars = isLight
    }
    window.statusBarColor = color
}
