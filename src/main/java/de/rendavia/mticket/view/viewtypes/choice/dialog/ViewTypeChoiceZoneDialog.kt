/*
 * Builds a dialog of zone text inputs and returns the entered values once every mandatory field
 * validates. The first numberOfRequiredZones fields are mandatory and the rest are marked
 * optional. The fields are inflated into the layout's container at construction. show() then
 * reroutes the positive button, so a failed check keeps the dialog open and marks the invalid
 * required fields. On success the values are collected in field order, sorted by ZoneSortUtils and
 * sent as Positive, while the neutral button sends Neutral.
 */
package de.rendavia.mticket.view.viewtypes.choice.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import de.rendavia.mticket.utils.ZoneSortUtils
import de.rendavia.mticket.view.edittext.zone.EosUiZoneTextInput
import de.rentero.mobile.android.R

class ViewTypeChoiceZoneDialog(
    context: Context,
    callback: DialogCallback<List<String>>,
    title: String,
    type: String,
    private val numberOfRequiredZones: Int,
    numberOfZones: Int,
    minimumCharactersPerField: Int,
    maximumCharactersPerField: Int,
    prefillValues: List<String> = listOf()
) : ViewTypeDialog<List<String>>(context, callback, title),
    DialogInterface.OnClickListener {

    /**
     * Holds the input fields in creation order, and both validation and value collection walk its
     * children in that order.
     */
    private val zoneList: LinearLayout

    init {
        val view = View.inflate(context, R.layout.eos_ms_dialog_zones, null)
        zoneList = view.findViewById(R.id.zoneListContainer)

        for (i in 0..<numberOfZones) {
            // A shorter prefill list leaves the remaining fields empty, and extra prefill values
            // are ignored.
            val input = EosUiZoneTextInput(
                context,
                R.string.eos_ms_text_default_value,
                prefillValues.getOrNull(i)?.trim() ?: "",
                type,
                minimumCharactersPerField,
                maximumCharactersPerField
            )
            // Fields from index numberOfRequiredZones onward are optional: with 2 required out of
            // 4, indices 2 and 3 get the hint.
            if (i > numberOfRequiredZones - 1) {
                input.setHint(R.string.eos_ms_optional_value)
            }
            zoneList.addView(input)
        }

        setContentView(view)
        setPositiveButton(R.string.eos_ms_dialog_set, this)
        setNeutralButton(R.string.eos_ms_dialog_cancel, this)
    }

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            callback?.onDialogFinished(DialogResult.Neutral())
        }
    }

    override fun show() {
        // The buttons exist only after the dialog is shown, so the listener can be swapped only
        // after super.show().
        super.show()
        // Replace the positive button's listener so the dialog stays open while fields are invalid
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?.setOnClickListener {
                if (validateFields()) {
                    dismiss()
                    callback?.onDialogFinished(DialogResult.Positive(getFieldValues()))
                }
            }
    }

    private fun validateFields(): Boolean {
        var showError = false
        for ((index, view) in zoneList.children.withIndex()) {
            if (view is EosUiZoneTextInput) {
                if (!view.isContentValid() && index < numberOfRequiredZones) {
                    view.setError(context.getString(R.string.eos_ms_field_required))
                    showError = true
                }
            }
        }
        return !showError
    }

    private fun getFieldValues(): List<String> {
        val result = mutableListOf<String>()
        for (view in zoneList.children) {
            if (view is EosUiZoneTextInput) {
                view.text?.toString()?.let {
                    result.add(it)
                }
            }
        }
        return ZoneSortUtils.sortZones(result)
    }
}
