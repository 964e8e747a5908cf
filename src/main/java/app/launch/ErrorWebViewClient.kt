/*
 * On any URI it shows an error message dialog over the fragment. The positive button only closes
 * the dialog, while the negative one hands the click to a ConfirmClickListener built for the same
 * fragment.
 */
package app.launch

import app.dialog.CustomErrorDialog
import app.web.UriHandler
import java.net.URI

class ErrorWebViewClient(private val fragment: TConnectBrowserFragment) : UriHandler {

    override fun handleUri(uri: URI) {
        // requireContext throws if the fragment is not attached, so this must run while it is.
        val context = fragment.requireContext()
        val builder = CustomErrorDialog.createMessageDialog(context, fragment.getString(R.string.webapp_mpass_error))
        builder.setPositiveButton(fragment.getString(R.string.abandon_changes_dialog_continue), null)
        builder.setNegativeButton(fragment.getString(R.string.go_back), ConfirmClickListener(fragment))
        builder.show()
    }
}
