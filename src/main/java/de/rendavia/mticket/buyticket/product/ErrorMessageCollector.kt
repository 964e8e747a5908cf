/*
 * Turns error messages from a flow into an error dialog on the product fragment. Every emission
 * first dismisses the fragment's current dialog, so a null value only clears it. A non-null
 * message builds a titled dialog with an OK button and a dismiss listener, records a tracking
 * event, then stores the shown dialog on the fragment so the next emission can dismiss it.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import app.dialog.SimpleDialogs
import app.entitlement.DispatchClickListener
import kotlinx.coroutines.flow.FlowCollector
import app.manifest.dialog.SwitchDialogClickListener
import de.rendavia.mticket.tracking.Tracking

internal class ErrorMessageCollector<T>(
    private val productFragment: ProductFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val error = value as String?
        productFragment.dialog?.dismiss()
        if (error != null) {
            val errorDialog = SimpleDialogs.createMessageDialog(productFragment.requireContext(), error)
                .setTitle(R.string.Dialog_ErrorTitle_MethodCallFailed)
                .setPositiveButton(
                    android.R.string.ok,
                    DispatchClickListener(productFragment, 1)
                )

            // The switch button is added only when the active backend does not hide backend
            // switching.
            if (!BackendRegistry.requireActiveBackend().isBackendSwitchHidden()) {
                errorDialog.setNegativeButton(
                    R.string.Options_SwitchBackend,
                    SwitchDialogClickListener(productFragment, 1)
                )
            }

            errorDialog.setOnDismissListener(ProductCancelListener(productFragment))

            Tracking.getTracker().trackErrorEvent("global", error)

            productFragment.dialog = errorDialog.show()
        }
    }
}
