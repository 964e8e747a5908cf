package de.rendavia.ui.compose.extensions

import androidx.compose.ui.Modifier

/**
 * [Modifier.conditional] allows you to disclose a [modifier] based on a given [condition].
 *
 * @receiver the [Modifier] onto which a [condition] bases its call.
 * @param condition defines if the [modifier] will be displayed or not.
 * @param modifier the [Modifier] that will be included if [condition] returns true.
 *
 * @see Modifier
 */
public inline fun Modifier.conditional(
    condition: Boolean,
    modifier: Modifier.() -> Modifier,
): Modifier = if (condition) then(Modifier.modifier()) else this
