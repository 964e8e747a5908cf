/*
 * Shows Choice labels as a single-choice list through the ViewTypeDialog builder. The first tap
 * closes the dialog and reports the tapped entry back as a Positive result.
 */
package de.rendavia.mticket.view.viewtypes.choice.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import de.rendavia.mticket.view.viewtypes.content.Choice

/**
 * Displays a generic radio button list with provided data inside a dialog.
 */
class ViewTypeChoiceRadioListDialog(
    context: Context,
    title: String,
    private val listEntries: List<Choice> = emptyList(),
    selectedElement: Int = 0,
    callback: DialogCallback<Choice>,
) : ViewTypeDialog<Choice>(
    context = context,
    callback = callback,
    title = title,
),
    DialogInterface.OnClickListener {

    init {
        // Labels keep the order of listEntries, so a row position maps straight back to its
        // Choice.
        val labels = listEntries.map { it.value }
        setSingleChoiceItems(
            items = labels,
            selectedElement = selectedElement,
            listener = this
        )
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        dismiss()

        (dialog as AlertDialog).listView.apply {
            // If no row is checked, no callback is sent.
            if (checkedItemCount > 0) {
                callback?.onDialogFinished(DialogResult.Positive(listEntries[checkedItemPosition]))
            }
        }
    }
}
