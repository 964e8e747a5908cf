/*
 * Outcome of a dialog: Positive carries the chosen value, while Neutral and Cancel carry none.
 */
package de.rendavia.mticket.view.viewtypes.choice.dialog

sealed class DialogResult<out T> {
    data class Positive<T> (val value: T) : DialogResult<T>()
    class Neutral<T>() : DialogResult<T>()
    class Cancel<T>() : DialogResult<T>()
}
