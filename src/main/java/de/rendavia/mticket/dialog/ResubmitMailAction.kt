/*
 * A dialog action that reads the username saved at the last login attempt and, if one exists,
 * sends a confirmation email to it on the injected coroutine scope.
 */
package de.rendavia.mticket.dialog

import android.content.Context
import android.content.DialogInterface
import de.rendavia.mobileservice.customer.email.EmailRequestHandler
import de.rendavia.mobileservice.customer.email.dto.EmailSendRequestDto
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ResubmitMailAction(context: Context) : DialogAction(context) {
    @Inject
    lateinit var requestHandler: EmailRequestHandler

    @Inject
    lateinit var sharedPrefs: SharedPrefsWrapper

    @Inject
    lateinit var scope: CoroutineScope

    /**
     * Injection runs during construction, so the lateinit fields are set before execute reads
     * them.
     */
    init {
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    override fun execute(dialog: DialogInterface) {
        val email = sharedPrefs.getStringPreference(MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME, null)

        // With no saved username, nothing is sent.
        if (email != null) {
            // The request runs asynchronously, so execute returns before it finishes and reports
            // no result.
            scope.launch {
                val dto = EmailSendRequestDto(email)
                requestHandler.sendConfirmationEmail(dto)
            }
        }
    }
}
