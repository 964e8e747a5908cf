/*
 * Wraps a MaterialAlertDialogBuilder so that subclasses can set the title, items, view and buttons
 * during construction and then call show(), which builds and displays the AlertDialog. The built
 * dialog is kept in dialog for dismissal and button access. Before show() it is null and dismiss()
 * does nothing.
 */
package de.rendavia.mticket.view.viewtypes.choice.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

abstract class ViewTypeDialog<T>(
    val context: Context,
    var callback: DialogCallback<T>? = null,
    title: String
) {

    var dialog: AlertDialog? = null
        private set

    private val dialogBuilder = MaterialAlertDialogBuilder(context)

    init {
        dialogBuilder.setTitle(title)
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    open fun show() {
        // Each call builds and shows a new AlertDialog from the builder, replacing the reference
        // in dialog.
        dialog = dialogBuilder.show()
    }

    fun setSingleChoiceItems(items: List<String>, selectedElement :Int, listener: DialogInterface.OnClickListener) {
        dialogBuilder.setSingleChoiceItems(items.toTypedArray(), selectedElement, listener)
    }

    fun setContentView(view: View) {
        dialogBuilder.setView(view)
    }

    fun setPositiveButton(@StringRes id: Int, listener: DialogInterface.OnClickListener) {
        dialogBuilder.setPositiveButton(id, listener)
    }

    fun setNeutralButton(@StringRes id: Int, listener: DialogInterface.OnClickListener) {
        dialogBuilder.setNeutralButton(id, listener)
    }

    fun setNegativeButton(@StringRes id: Int, listener: DialogInterface.OnClickListener) {
        dialogBuilder.setNegativeButton(id, listener)
    }
}
