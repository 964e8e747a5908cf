package app.dialog

import de.rendavia.mobileservice.core.error.RenteRoException
import androidx.appcompat.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import app.errors2.ConnectionException
import app.http2.HttpResponseStatus
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.common.DeviceInfo
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.ResubmitMailAction
import tracking.Analytics
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

object CustomErrorDialog {
    /**
     * Button slots indexed by the number of suggested actions, capped at 3. One action takes
     * neutral, two take neutral then positive, three take negative, neutral, positive. Index 0 is
     * empty, so no actions add no buttons.
     */
    private val actionOrder: Array<Array<Int>> = arrayOf(
        arrayOf<Int>(),
        arrayOf(DialogInterface.BUTTON_NEUTRAL),
        arrayOf(DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE),
        arrayOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE)
    )

    /**
     * Creates a configured default [AlertDialog] by the App for displaying it after an occurred error.
     *
     * @param message
     * The string resource of message which should be shown by this [Dialog].
     *
     * @param context
     * This context should be the current running [Activity] in order to receive the UI theme information for the
     * [Dialog] correctly.
     *
     * @return The [AlertDialog.Builder] instance which was created internally and configured with the correct values
     * <br>this [Dialog] would show.
     *
     */
    @JvmStatic
    fun createFromResource(message: Int, context: Context): AlertDialog.Builder {
        // The message is tracked before the dialog is built, so it is counted even if the dialog
        // is never shown.
        Analytics.instance().track("global", context.getString(message))
        return createBaseDialog(context).setMessage(message)
    }

    private fun createBaseDialog(context: Context): AlertDialog.Builder {
        var styledContext = context
        try {
            val target = ComponentName.createRelative(context, RenteroActivity::class.java.canonicalName)
            val info = context.packageManager.getActivityInfo(target, 0)
            styledContext = androidx.appcompat.view.ContextThemeWrapper(context, info.theme)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(styledContext)
        builder.setPositiveButton(2132017373, null)
        // Error dialogs share the base layout but get their own default title; createStatusDialog
        // overrides it per status.
        builder.setTitle(2132017385)
        return builder
    }

    /**
     *
     * This [AlertDialog.Builder] will be used to create a [AlertDialog] with the correct UI for the given [HttpResponseStatus].
     * Additionally, the usage of the AlertDialog.Builder gives you the ability to add more information (e.g. title, message, ...) or to add click
     * listeners by calling the methods which are provided by this class.
     *
     *
     * @param context
     * The current [Activity], which will use this dialog.
     *
     * @param status
     * A [HttpResponseStatus] which holds information about the occurred network problem.
     *
     * @return The according [AlertDialog.Builder] with the correct configuration for the given [HttpResponseStatus].
     *
     */
    fun createStatusDialog(context: Context, status: HttpResponseStatus): AlertDialog.Builder {
        // Low codes come from createErrorDialog for client-side failures, larger ones are HTTP
        // statuses. Unknown codes, including -1, fall to the else branch.
        val builder: AlertDialog.Builder = createBaseDialog(context)
        val negativeButtonResPades: Int
        var messageResPades: Int
        var titleResPadeIndex: Int
        // pick title, message and whether to offer the network settings button
        when (status.statusCode) {
            0 -> {
                titleResPadeIndex = 2132017407
                // For code 0 the message and the settings button depend on the live connection
                // check: offline shows the no-connection text and the Wi-Fi button, online shows
                // the other text without it.
                if (!DeviceInfo.hasInternetConnection(builder.context)) {
                    messageResPades = 2132017403
                    negativeButtonResPades = 1
                } else {
                    messageResPades = 2132017406
                    negativeButtonResPades = 0
                }
            }

            // Code 4 always offers the settings button, without checking connectivity.
            4 -> {
                titleResPadeIndex = 2132017407
                messageResPades = 2132017403
                negativeButtonResPades = 1
            }

            2 -> {
                titleResPadeIndex = 2132017407
                messageResPades = 2132017401
                negativeButtonResPades = 0
            }

            3 -> {
                titleResPadeIndex = 2132017407
                messageResPades = 2132017404
                negativeButtonResPades = 0
            }

            5 -> {
                titleResPadeIndex = 2132017407
                messageResPades = 2132017397
                negativeButtonResPades = 0
            }

            503 -> {
                titleResPadeIndex = 2132017417
                messageResPades = 2132017416
                negativeButtonResPades = 0
            }

            500 -> {
                titleResPadeIndex = 2132017396
                messageResPades = 2132017395
                negativeButtonResPades = 0
            }

            404 -> {
                titleResPadeIndex = 2132017407
                messageResPades = 2132017411
                negativeButtonResPades = 0
            }

            400 -> {
                titleResPadeIndex = 2132017425
                messageResPades = 2132017415
                negativeButtonResPades = 0
            }

            401 -> {
                titleResPadeIndex = 2132017428
                negativeButtonResPades = 0
                messageResPades = 2132017427
            }

            409 -> {
                titleResPadeIndex = 2132017388
                messageResPades = 2132017387
                negativeButtonResPades = 0
            }

            410 -> {
                titleResPadeIndex = 2132017388
                messageResPades = 2132017412
                negativeButtonResPades = 0
            }

            else -> {
                titleResPadeIndex = 2132017425
                messageResPades = 2132017424
                negativeButtonResPades = 0
            }
        }
        builder.setTitle(titleResPadeIndex)

        // check if the error provides an additional message
        var message = builder.context.getString(messageResPades)
        // A non-empty server message replaces the local text, so the tracked event holds the
        // server wording.
        if (!status.serverMessage.isNullOrEmpty()) {
            message = status.serverMessage
        }

        builder.setMessage(message)
        Analytics.instance().track("global", message)
        if (negativeButtonResPades == 1) {
            // Replaces nothing from createBaseDialog, which sets only a positive button; suggested
            // actions handled later can still overwrite this negative button.
            builder.setNegativeButton(2132017374, WifiSettingsClickListener(builder))
        }

        // Actions attached to the status replace the default buttons in the slots from
        // actionOrder. Extra actions beyond three are dropped; e.g. five actions fill negative,
        // neutral and positive with the first three.
        status.errorDialog?.let { errorDialog ->
            errorDialog.message?.let { message ->
                builder.setTitle(message)
            }
            val orderOffset = if (errorDialog.actions.size <= 3)
                errorDialog.actions.size
            else
                3
            val array = CustomErrorDialog.actionOrder[orderOffset]
            for (i in array.indices) {
                val which = array[i]
                val action = errorDialog.actions[i]
                // Only a resubmit-registration-mail action gets a listener; cancel and unknown
                // actions get none, so their button only dismisses.
                var listener: ResubmitMailAction? = null
                if ("action" == action.type) {
                    if ("resubmit-registration-mail" == action.content["identifier"]) {
                        listener = ResubmitMailAction(builder.context)
                        // The new listener is injected from the MainComponent of this context
                        // before being attached to the button.
                        MainComponentLocator.getMainComponent(builder.context).inject(listener)
                    }
                } else if ("cancel" == action.type) {
                    // cancel actions get no listener
                }
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    builder.setNeutralButton(action.label, listener)
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    builder.setNegativeButton(action.label, listener)
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    builder.setPositiveButton(action.label, listener)
                }
            }
        }
        return builder
    }

    /**
     * Creates a configured default [AlertDialog] by the App with the given message
     *
     * @param message
     * The frontend message which should be shown by this [Dialog].
     *
     * @param context
     * This context should be the current running [Activity] in order to receive the UI theme information for the
     * [Dialog] correctly.
     *
     * @return The [AlertDialog.Builder] instance which was created internally and configured with the correct values
     * <br>this [Dialog] would show.
     *
     */
    fun createMessageDialog(context: Context, message: CharSequence): AlertDialog.Builder {
        Analytics.instance().track("global", message.toString())
        return createBaseDialog(context).setMessage(message)
    }

    /**
     *
     * This [AlertDialog.Builder] will be used to create a [AlertDialog] with the correct UI for the given [RenteRoException].
     * Additionally, the usage of the AlertDialog.Builder gives you the ability to add more information (e.g. title, message, ...) or to add click
     * listeners by calling the methods which are provided by this class.
     *
     *
     * @param context
     * The current [Activity], which will use this dialog.
     *
     * @param throwable
     * A [RenteRoException] which contains values for the current occurred network problem.
     *
     * @return The according [AlertDialog.Builder] with the correct configuration for the given [RenteRoException].
     *
     */
    fun createErrorDialog(context: Context, throwable: Throwable): AlertDialog.Builder {
        Logger.logStackTrace("CustomErrorDialog", throwable)
        // Non-API throwables map to pseudo status codes: refused connection 2, timeout or TLS
        // failure 3, ConnectionException 5, unknown host 0, anything else -1, which hits the
        // default branch.
        if (throwable !is RenteRoException) {
            val errorStatus =
                when (throwable) {
                    is ConnectException -> HttpResponseStatus(2)
                    is SocketTimeoutException -> HttpResponseStatus(3)
                    is SSLException -> HttpResponseStatus(3)
                    is ConnectionException -> HttpResponseStatus(5)
                    is UnknownHostException -> HttpResponseStatus(0)
                    else -> HttpResponseStatus(-1)
                }
            // The original throwable travels with the status so it stays reachable from the
            // response object.
            errorStatus.exception = throwable

            return createStatusDialog(context, errorStatus)
        } else {
            //create httpResponse from ApiException
            val errorResponse = HttpResponseStatus(throwable.getStatusCode())
            errorResponse.exception = throwable
            // The API error message becomes serverMessage, so when non-empty it replaces the
            // status-specific text.
            errorResponse.serverMessage = throwable.getExceptionMessage().message

            val builder: AlertDialog.Builder = createStatusDialog(context, errorResponse)

            // add suggested actions
            val orderOffset = if (throwable.getExceptionMessage().actions.size <= 3)
                throwable.getExceptionMessage().actions.size
            else
                3
            val array = CustomErrorDialog.actionOrder[orderOffset]
            for (i in array.indices) {
                val which = array[i]
                val action = throwable.getExceptionMessage().actions[i]
                var listener: ResubmitMailAction? = null
                if ("action" == action.type) {
                    // data may be null here, unlike the status branch; a null data leaves the
                    // button without a listener.
                    if ("resubmit-registration-mail" == action.content?.identifier) {
                        listener = ResubmitMailAction(builder.context)
                        MainComponentLocator.getMainComponent(builder.context).inject(listener)
                    }
                } else if ("cancel" == action.type) {
                    // cancel actions get no listener
                }
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    builder.setNeutralButton(action.label, listener)
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    builder.setNegativeButton(action.label, listener)
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    builder.setPositiveButton(action.label, listener)
                }
            }
            return builder
        }
    }
}
