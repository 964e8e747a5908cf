/*
 * Shows an error dialog built from a UiEvent.DialogError passed in its arguments, and reports the
 * user's choice back as a RecoverAction. onCreate reads the event, and onCreateDialog turns it
 * into a title, a message, an OK button and an optional retry button. A retry posts RETRY and a
 * cancel posts NONE. Both go out as a fragment result on the parent fragment manager, under the
 * request key also stored in the arguments.
 */
package app.ui.error

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import app.util.callback.UiEvent

class ErrorDialogFragment : DialogFragment() {
    companion object {
        private val HANDLE_RESULT_KEY: String = ErrorDialogFragment::class.java.getName() + ".HANDLE_RESULT"

        @JvmStatic
        fun onRetryClick(fragment: ErrorDialogFragment, dialog: DialogInterface) {
            dialog.dismiss()
            fragment.sendResult(RecoverAction.RETRY)
        }

        public fun getHandleResultKey(): String {
            return HANDLE_RESULT_KEY
        }
    }

    private lateinit var handleResult: UiEvent.DialogError

    /**
     * If the arguments carry no request key, nothing is posted. Otherwise the action goes
     * serialized into a fresh bundle.
     */
    private final fun sendResult(`action`: RecoverAction) {
        arguments?.getString("de.rendavia.mobility.core.ui.REQUEST_KEY")?.let { requestKey ->
            val bundle = Bundle()
            bundle.putSerializable("de.rendavia.mobility.core.ui.RECOVER_ACTION", `action`)
            parentFragmentManager.setFragmentResult(requestKey, bundle)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sendResult(RecoverAction.NONE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing parcel fall back to a generic event with no title, so
        // onCreateDialog always has an event to show.
        handleResult = (arguments?.let {
            BundleCompat.getParcelable(it, HANDLE_RESULT_KEY, UiEvent.DialogError::class.java)
        } ?: UiEvent.DialogError(
            null,
            "An error occurred",
            Throwable("No error was supplied")
        ))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = J3.b_2(requireContext())
        // A null title and a title that resolves to null both fall back to the same string
        // resource.
        dialog.I(
            (handleResult.title?.let { it ->
                it.resolveText(requireContext()) ?: requireContext().getText(2132017236)
            } ?: requireContext().getText(2132017236))
        )
        dialog.A(handleResult.message.resolveText(requireContext()))
        // OK only dismisses, so it posts no result at all.
        dialog.E(android.R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
        // The retry button is added only when the event allows retry. Without it, the user can
        // only pick OK or cancel.
        if (handleResult.allowRetry) {
            dialog.D(2132017244) { dialogInterface, _ -> onRetryClick(this, dialogInterface) }
        }
        return dialog.a()
    }
}
