/*
 * Builds a Material dialog whose content is the inflated progress layout, with the given message
 * written into its text view.
 */
package de.rendavia.mticket.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.rentero.mobile.android.R

object CustomProgressDialog {

    fun build(context: Context, message: String): AlertDialog.Builder {
        val builder = MaterialAlertDialogBuilder(context)
            .setCancelable(false)
            .also {
                val view: View = LayoutInflater.from(context).inflate(R.layout.eos_ms_dialog_progress, null)
                it.setView(view)
                val textView = view.findViewById<TextView>(R.id.eos_ms_dialog_progress_text)
                textView.text = message
            }

        return builder
    }
}
