/*
 * Composable helpers that use the current context to turn a DisplayableText into a String and to
 * read the themed wave top inset as Dp.
 */
package de.rendavia.mobility.subscription.ui

import android.util.TypedValue

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp

import de.rendavia.mobility.core.ui.DisplayableText

@Composable
fun DisplayableText.displayableText(): String {
    val context = LocalContext.current
    return getText(context).toString()
}

@Composable
fun waveTopInset(): Dp {
    val context = LocalContext.current
    val value = TypedValue()
    context.theme.resolveAttribute(R.attr.eosUiWaveTopInset, value, true)
    // complexToFloat reads the stored number without converting its unit, so a 24dp attribute
    // gives Dp(24).
    return Dp(TypedValue.complexToFloat(value.data))
}
