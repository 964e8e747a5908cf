package de.rendavia.mticket.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.rentero.mobile.android.R

object CustomDialog {

    /**
     * Returns a base [AlertDialog.Builder] with a positive button
     *
     * @param context the context for the Builder
     * @return the AlertDialog.Builder with the positive button
     * @see MaterialAlertDialogBuilder
     */
    fun build(context: Context): AlertDialog.Builder {
        // The positive button has no listener, so pressing it only closes the dialog; callers may
        // replace it with their own.
        return MaterialAlertDialogBuilder(context)
            .setPositiveButton(R.string.eos_ms_dialog_set, null)
    }
}
