/*
 * Single-method callback through which a dialog hands back its DialogResult.
 */
package de.rendavia.mticket.view.viewtypes.choice.dialog

fun interface DialogCallback<T> {
    fun onDialogFinished(result: DialogResult<T>)
}
