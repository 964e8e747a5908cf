package de.rendavia.mticket.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import de.rendavia.mobileservice.core.error.RenteRoException
import de.rendavia.mobileservice.core.error.RenteRoExceptionAction
import de.rendavia.mticket.common.DeviceUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.exception.InvalidSignatureException
import de.rendavia.mticket.helper.StringUtils
import de.rendavia.mticket.model.error.DialogActionInfo
import de.rendavia.mticket.request.HttpResponseStatus
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.mticket.xixo.XiXoAccessor
import de.rentero.mobile.android.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlin.jvm.JvmStatic

object CustomErrorDialog {
     /**
      * Row n lists the button slots for n actions; the last row serves any count above three, so
      * only the first three actions get buttons.
      */
     private val BUTTON_INDICES = arrayOf(
        arrayOf<Int>(),
        arrayOf(DialogInterface.BUTTON_NEUTRAL),
        arrayOf(DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE),
        arrayOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE)
    )

    /**
     * Returns a base error [AlertDialog.Builder]
     * @param context the context for the builder
     * @return a Builder with set error title
     * @see CustomDialog.build
     */
    private fun build(context: Context): AlertDialog.Builder {
        return CustomDialog.build(context)
            .setTitle(R.string.eos_ms_error)
    }

    /**
     * Returns a [AlertDialog.Builder] with the given text in the message field
     * @param context the context for the builder
     * @param message the text displayed in the message field
     * @return the Builder with custom message
     * @see CustomDialog.build
     */
    @JvmStatic
    fun build(context: Context, message: Int): AlertDialog.Builder {
        // The resource is resolved here only for tracking; the builder still receives the resource
        // id.
        Tracking.getTracker().trackErrorEvent("global", context.getString(message))
        return build(context).setMessage(message)
    }

    /**
     * Returns a [AlertDialog.Builder] with the given text in the message field
     * @param context the context for the builder
     * @param message the text displayed in the message field
     * @return the Builder with custom message
     * @see CustomDialog.build
     */
    @JvmStatic
    fun build(context: Context, message: CharSequence): AlertDialog.Builder {
        Tracking.getTracker().trackErrorEvent("global", message.toString())
        return build(context).setMessage(message)
    }

    /**
     * Returns a [AlertDialog.Builder] with a message derived from the given throwable
     * @param context the context for the builder
     * @param throwable the associated [Throwable] used to determine error messages
     * @return the Builder with custom message
     * @see CustomDialog.build
     */
    @JvmStatic
    fun build(context: Context, throwable: Throwable): AlertDialog.Builder {
        LogCat.stackTrace("CustomErrorDialog", throwable)
        return if (throwable is RenteRoException) {
            val status = HttpResponseStatus(throwable.getStatusCode())
            status.exception = throwable
            status.serverMessage = throwable.getExceptionMessage().message

            // The exception's actions are applied after the status setup, so they overwrite any
            // button that setup placed in the same slot.
            setupExceptionActions(build(context, status), throwable.getExceptionMessage().actions)
        } else {
            // Non-server failures map to pseudo status codes that updateTitleAndMessage picks its
            // texts by; SocketTimeoutException and SSLException both give 3.
            val status =
                if (throwable is ConnectException) {
                    HttpResponseStatus(2)
                } else if (throwable is SocketTimeoutException) {
                    HttpResponseStatus(3)
                } else if (throwable is SSLException) {
                    HttpResponseStatus(3)
                } else if (throwable is InvalidSignatureException) {
                    HttpResponseStatus(5)
                } else if (throwable is UnknownHostException) {
                    HttpResponseStatus(0)
                } else {
                    HttpResponseStatus(-1)
                }

            status.exception = throwable
            // The message is looked up twice; a non-null result becomes the server message and
            // overrides the local text.
            if (XiXoAccessor.isXiXoEnabled() && XiXoAccessor.getXiXoErrorMessage(context, throwable) != null) {
                status.serverMessage = XiXoAccessor.getXiXoErrorMessage(context, throwable)
            }

            build(context, status)
        }
    }

    /**
     * Returns a [AlertDialog.Builder] with the message for the given status
     * @param context the context for the builder
     * @param status the HTTPResponse status
     * @return the Builder with custom message
     * @see CustomDialog.build
     * @see HttpResponseStatus
     */
    @JvmStatic
    fun build(context: Context, status: HttpResponseStatus): AlertDialog.Builder {
        return setupResponseStatus(build(context), status)
    }

    /**
     * Prepares a given [AlertDialog.Builder] with the message from the given [HttpResponseStatus]
     * @param builder the reference to the builder.
     * @param status the HTTPResponse status
     * @return the Builder with custom message and dialog actions
     */
    private fun setupResponseStatus(builder: AlertDialog.Builder, status: HttpResponseStatus): AlertDialog.Builder {
        updateTitleAndMessage(builder, status)

        // Runs after updateTitleAndMessage, so a dialog info message replaces the status title and
        // its action buttons replace the settings button and the default positive button.
        status.errorDialogInfo?.let { dialogInfo ->
            dialogInfo.message?.let { builder.setTitle(it) }
            val actions = dialogInfo.actions
            setupActions(builder, actions)
        }
        return builder
    }

    /**
     * Updates the given [AlertDialog.Builder]'s title and message
     * @param builder the reference to the builder.
     * @param status the HTTPResponse status
     */
    private fun updateTitleAndMessage(builder: AlertDialog.Builder, status: HttpResponseStatus) {
        var title: Int
        var message: Int
        var showSettings = true

        // only the "no internet" cases offer a button to the wifi settings
        when (status.statusCode) {
            0 -> {
                if (!DeviceUtils.isConnectedToInternet(builder.context)) {
                    message = R.string.eos_ms_error_network_no_internet
                    title = R.string.eos_ms_error_network_unreachable_title
                } else {
                    message = R.string.eos_ms_error_network_unreachable
                    title = R.string.eos_ms_error_network_unreachable_title
                    showSettings = false
                }
            }

            503 -> {
                message = R.string.eos_ms_error_system_maintenance
                title = R.string.eos_ms_error_system_maintenance_title
                showSettings = false
            }

            3 -> {
                message = R.string.eos_ms_error_network_socket_timeout
                title = R.string.eos_ms_error_network_unreachable_title
                showSettings = false
            }

            2 -> {
                message = R.string.eos_ms_error_network_connection_timeout
                title = R.string.eos_ms_error_network_unreachable_title
                showSettings = false
            }

            4 -> {
                message = R.string.eos_ms_error_network_no_internet
                title = R.string.eos_ms_error_network_unreachable_title
            }

            410 -> {
                message = R.string.eos_ms_error_os_version_outdated
                title = R.string.eos_ms_error_app_version_outdated_title
                showSettings = false
            }

            401 -> {
                message = R.string.eos_ms_error_wrong_auth
                title = R.string.eos_ms_error_wrong_auth_title
                showSettings = false
            }

            409 -> {
                message = R.string.eos_ms_error_app_version_outdated
                title = R.string.eos_ms_error_app_version_outdated_title
                showSettings = false
            }

            400 -> {
                message = R.string.eos_ms_error_request_structure_wrong
                title = R.string.eos_ms_error_unknown_error_occured_title
                showSettings = false
            }

            404 -> {
                message = R.string.eos_ms_error_not_found
                title = R.string.eos_ms_error_network_unreachable_title
                showSettings = false
            }

            500 -> {
                message = R.string.eos_ms_error_internal_server_error
                title = R.string.eos_ms_error_internal_server_error_title
                showSettings = false
            }

            5 -> {
                message = R.string.eos_ms_error_invalid_signature
                title = R.string.eos_ms_error_network_unreachable_title
                showSettings = false
            }

            else -> {
                message = R.string.eos_ms_error_unknown_error_occured
                title = R.string.eos_ms_error_unknown_error_occured_title
                showSettings = false
            }
        }

        builder.setTitle(title)
        val messageText = builder.context.getString(message)

        // A server message replaces the local text only when StringUtils.isGraphic accepts it, so
        // null or blank server messages fall back to the resource text.
        val messageContent: String = if (StringUtils.isGraphic(status.serverMessage)) {
            status.serverMessage!!
        } else {
            messageText
        }
        builder.setMessage(messageContent)
        // Every status dialog tracks the text actually shown, which may be the server message.
        Tracking.getTracker().trackErrorEvent("global", messageContent)

        if (showSettings) {
            builder.setNeutralButton(R.string.eos_ms_dialog_settings) { _, _ ->
                builder.context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }
    }

    /**
     * Prepares the action buttons of the given [AlertDialog.Builder] with the message from the given [HttpResponseStatus]
     * @param builder the reference to the builder.
     * @param actions the actions provided by the [HttpResponseStatus]
     */
    private fun setupActions(builder: AlertDialog.Builder, actions: List<DialogActionInfo>) {
        // Caps the action count at three to pick a row; e.g. 5 actions use row 3 (negative,
        // neutral, positive) and actions 3 and 4 are ignored.
        val indices = BUTTON_INDICES[actions.size.coerceAtMost(BUTTON_INDICES.size - 1)]

        // Slot i takes actions[i], so one action fills the neutral button and two fill neutral
        // then positive.
        for (i in indices.indices) {
            val index = indices[i]

            val actionInfo = actions[i]
            val buttonListener = getButtonListener(builder.context, actionInfo)

            when (index) {
                DialogInterface.BUTTON_NEGATIVE -> builder.setNegativeButton(actionInfo.label, buttonListener)
                DialogInterface.BUTTON_NEUTRAL -> builder.setNeutralButton(actionInfo.label, buttonListener)
                DialogInterface.BUTTON_POSITIVE -> builder.setPositiveButton(actionInfo.label, buttonListener)
            }
        }
    }

    /**
     * Prepares the action buttons of the given [AlertDialog.Builder] with the message from the given [RenteRoException]
     * @param builder the reference to the builder.
     * @param actions the actions provided by the [RenteRoException]
     * @return the modified reference of the provided AlertDialog.Builder
     */
    private fun setupExceptionActions(
        builder: AlertDialog.Builder,
        actions: List<RenteRoExceptionAction?>
    ): AlertDialog.Builder {        val indices = BUTTON_INDICES[actions.size.coerceAtMost(BUTTON_INDICES.size - 1)]

        for (i in indices.indices) {
            val index = indices[i]
            val action = actions[i]
            // A null entry among the first three actions throws here; entries past the third are
            // never read.
            val buttonListener = getButtonListener(builder.context, action!!)
            when (index) {
                DialogInterface.BUTTON_NEGATIVE -> builder.setNegativeButton(action.label, buttonListener)
                DialogInterface.BUTTON_NEUTRAL -> builder.setNeutralButton(action.label, buttonListener)
                DialogInterface.BUTTON_POSITIVE -> builder.setPositiveButton(action.label, buttonListener)
            }
        }
        return builder
    }

    /**
     * Returns a [de.rendavia.mticket.dialog.DialogAction] as listener or null if no action listener is needed
     * @param context the context for the listener
     * @param actionInfo the [DialogActionInfo] from which the listener will be obtained
     * @return the [DialogInterface.OnClickListener]/[de.rendavia.mticket.dialog.DialogAction] for the given [DialogActionInfo]
     * @see de.rendavia.mticket.dialog.DialogAction
     */
    private fun getButtonListener(context: Context, actionInfo: DialogActionInfo): DialogInterface.OnClickListener? {
        // A listener comes only from an "action" entry; "cancel" and unknown types yield null, so
        // the button just closes the dialog.
        if ("action" == actionInfo.type) {
            // A missing or non-string "identifier" is passed as null, or fails the cast if it
            // holds another type.
            return DialogAction.createFromIdentifier(context, actionInfo.content["identifier"] as String?)
        } else if ("cancel" == actionInfo.type) {
            return null
        }
        return null
    }

    /**
     * Returns a [de.rendavia.mticket.dialog.DialogAction] as listener or null if no action listener is needed
     * @param context the context for the listener
     * @param actionInfo the [RenteRoExceptionAction] from which the listener will be obtained
     * @return the [DialogInterface.OnClickListener]/[de.rendavia.mticket.dialog.DialogAction] for the given [RenteRoExceptionAction]
     * @see de.rendavia.mticket.dialog.DialogAction
     */
    private fun getButtonListener(context: Context, actionInfo: RenteRoExceptionAction): DialogInterface.OnClickListener? {
        if ("action" == actionInfo.type) {
            // A missing content object passes a null identifier on to
            // DialogAction.createFromIdentifier.
            return DialogAction.createFromIdentifier(context, actionInfo.content?.identifier)
        } else if ("cancel" == actionInfo.type) {
            return null
        }
        return null
    }
}
