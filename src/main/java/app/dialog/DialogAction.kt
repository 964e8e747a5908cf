/*
 * Handles a dialog button click by resending an email to the username stored from the last login
 * attempt, running the request in the action's coroutine scope and reporting any failure through
 * CustomErrorDialog.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import email.EmailSendRequestDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class DialogAction(val context: Context) : DialogInterface.OnClickListener {
    final override fun onClick(dialog: DialogInterface, i: Int) {
        val resubmitAction = this as ResubmitMailAction
        val prefs = resubmitAction.sharedPrefs
        // When no username is stored, the click does nothing.
        val email = prefs.getString(MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME, null)
        email?.let {
            resubmitAction.scope.launch {
                try {
                    resubmitAction.requestHandler.handle(EmailSendRequestDto(email))
                } catch (e: Throwable) {
                    // errors are shown on the main thread
                    withContext(Dispatchers.Main) {
                        // createErrorDialog maps the throwable to a title and message; for
                        // example, a ConnectException becomes status 2.
                        CustomErrorDialog.createErrorDialog(resubmitAction.context, e).show()
                    }
                }
            }
        }
    }
}
