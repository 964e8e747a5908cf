/*
 * Makes info dialog builders on top of CustomDialog.build, so each keeps a positive button with no
 * click listener and gets the info title unless the caller supplies one.
 */
package de.rendavia.mticket.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.rentero.mobile.android.R
import kotlin.jvm.JvmStatic

object CustomInfoDialog {

    @JvmStatic
    private fun build(context: Context): AlertDialog.Builder {
        return CustomDialog.build(context)
            .setTitle(R.string.eos_ms_info)
    }

    @JvmStatic
    fun build(context: Context, message: Int): AlertDialog.Builder {
        return build(context).setMessage(message)
    }

    @JvmStatic
    fun build(context: Context, message: CharSequence): AlertDialog.Builder {
        return build(context).setMessage(message)
    }

    /**
     * Starts from CustomDialog.build rather than the private helper, so only the caller's title is
     * set.
     */
    @JvmStatic
    fun build(context: Context, title: Int, message: Int): AlertDialog.Builder {
        return CustomDialog.build(context).setTitle(title).setMessage(message)
    }
}
