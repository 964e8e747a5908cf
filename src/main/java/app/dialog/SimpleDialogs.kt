package app.dialog

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import de.rendavia.mticket.RenteroActivity
import androidx.appcompat.app.AlertDialog

/**
 * This class serves as a factory for creating common dialogs.
 *
 * All methods return a [AlertDialog.Builder] which can be used in a chained way to configure the Dialog further before
 * calling [AlertDialog.Builder.show].
 */
object SimpleDialogs {
    /**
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
    fun createFromResource(message: Int, context: Context): AlertDialog.Builder {
        return createBaseDialog(context).setMessage(message)
    }

    /**
     * The theme is read from RenteroActivity so the dialog matches the app even when the caller's
     * context has another theme; if that activity is not declared, the caller's context is used
     * unchanged.
     */
    private fun createBaseDialog(context: Context): AlertDialog.Builder {
        var styledContext = context
        try {
            // createRelative resolves the class name against the context's own package, so the
            // lookup only succeeds for the package that declares the activity.
            val target = ComponentName.createRelative(context, RenteroActivity::class.java.canonicalName)
            val info = context.packageManager.getActivityInfo(target, 0)
            // Wraps the context with the activity theme; the builder inflates its views from this
            // wrapped context.
            styledContext = androidx.appcompat.view.ContextThemeWrapper(context, info.theme)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // Every base dialog gets a positive button with no listener, which just dismisses, and a
        // fixed title; callers only add the message.
        val builder: AlertDialog.Builder = AlertDialog.Builder(styledContext)
        builder.setPositiveButton(2132017373, null)
        builder.setTitle(2132017475)
        return builder
    }

    /**
     * Creates a configured default [AlertDialog] by the App with the given message
     *
     * @param resStringTitle
     * The string resource id of the title
     *
     * @param resStringMessage
     * The string resource id of message which should be shown by this [Dialog].
     *
     * @param context
     * This context should be the current running activity in order to receive the UI theme information for the
     * dialog correctly.
     *
     * @return The [AlertDialog.Builder] instance which was created internally and configured with the correct values
     * <br>this Dialog would show.
     *
     */
    fun createWithTitleAndMessage(context: Context, resStringTitle: Int, resStringMessage: Int): AlertDialog.Builder {
        // Same theme lookup as createBaseDialog, kept inline because the title here comes from the
        // caller rather than the fixed default.
        var localContext: Context = context
        try {
            // Getting the theme supported by this application and create the builder with a context using this theme
            val target = ComponentName.createRelative(context, RenteroActivity::class.java.canonicalName)
            val info = localContext.packageManager.getActivityInfo(target, 0)
            localContext = androidx.appcompat.view.ContextThemeWrapper(localContext, info.theme)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val builder = AlertDialog.Builder(localContext)
        builder.setPositiveButton(2132017373, null)
        builder.setTitle(resStringTitle)
        builder.setMessage(resStringMessage)
        return builder
    }

    /**
     * Creates a configured default [AlertDialog] by the App with the given message
     *
     * @param message
     * A frontend message string which should be shown by this [Dialog].
     *
     * @param context
     * This context should be the current running activity in order to receive the UI theme information for the
     * dialog correctly.
     *
     * @return The [AlertDialog.Builder] instance which was created internally and configured with the correct values
     * <br>this Dialog would show.
     *
     */
    fun createMessageDialog(context: Context, message: String): AlertDialog.Builder {
        return createBaseDialog(context).setMessage(message)
    }
}
