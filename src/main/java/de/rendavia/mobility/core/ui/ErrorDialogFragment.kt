/*
 * Shows an error, described by a HandleResult.DialogError from the fragment arguments, as a
 * Material alert dialog with an OK button and, when retry is allowed, a retry button. onCreate
 * reads the error before onCreateDialog builds the dialog from it. Choosing retry dismisses the
 * dialog and reports RETRY, while OK, back or tapping outside cancels it and reports NONE through
 * onCancel. Either action is sent as a fragment result to the parent fragment manager only when
 * the arguments hold a request key.
 */
package de.rendavia.mobility.core.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import de.rendavia.mobility.core.R
import de.rendavia.mobility.core.exceptionhandling.HandleResult

/**
 * A [DialogFragment] to display information about an error that occurred and
 * asking if this step should be attempted
 */
public class ErrorDialogFragment : DialogFragment() {

    private lateinit var handleResult: HandleResult.DialogError

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to a generic error, so onCreateDialog never reads an
        // uninitialized property.
        handleResult = arguments?.getParcelable(EXTRA_HANDLE_RESULT)
            ?: HandleResult.DialogError(
                title = null,
                message = "An error occurred",
                throwable = Throwable("No error was supplied"),
            )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(
                handleResult.title
                    ?.getText(requireContext())
                    ?: requireContext().getText(R.string.eos_mob_core__error)
            )
            .setMessage(handleResult.message.getText(requireContext()))
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }
            .also { builder ->
                if (handleResult.allowRetry) {
                    // Dismiss rather than cancel, so onCancel does not also report NONE.
                    builder.setNeutralButton(R.string.eos_mob_core__retry) { dialog, _ ->
                        dialog.dismiss()
                        returnResult(RecoverAction.RETRY)
                    }
                }
            }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        returnResult(RecoverAction.NONE)
    }

    private fun returnResult(recoverAction: RecoverAction) {
        arguments?.getString("de.rendavia.mobility.core.ui.REQUEST_KEY")
            ?.let { requestKey ->
                parentFragmentManager.setFragmentResult(
                    requestKey,
                    Bundle().apply {
                        putSerializable("de.rendavia.mobility.core.ui.RECOVER_ACTION", recoverAction)
                    }
                )
            }
    }

    internal companion object {
        /**
         * The argument key is built from the class name.
         */
        internal val EXTRA_HANDLE_RESULT = ErrorDialogFragment::class.java
            .name + ".HANDLE_RESULT"
    }
}
