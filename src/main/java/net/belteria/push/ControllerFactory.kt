/*
 * Builds push controllers and steers the module's logging. create wraps the Android context once,
 * adds a DEBUG file appender through LogFileHelper and then constructs ControllerImpl.
 * setConsoleLoggingEnabled adds or removes the shared console appender, and getLogFilePaths asks
 * LogFileHelper for the log files.
 */
package net.belteria.push

import android.content.Context

import net.belteria.common.logger.Configuration
import net.belteria.common.logger.ConsoleOutputAppender
import net.belteria.common.logger.LoggingLevel
import net.belteria.push.util.LogFileHelper
import net.belteria.push.util.todayLogFilePath

object ControllerFactory {
    /**
     * Adds the file appender and builds the controller of [channel] against the push backend at
     * [baseUrl].
     */
    fun create(baseUrl: String, channel: String, ctx: Context): Controller {
        val context = net.belteria.common.util.Context(ctx)
        val logFileHelper = LogFileHelper(context)
        logFileHelper.addAppender(LoggingLevel.DEBUG)
        // todayLogFilePath is taken once here, so the controller holds the path of the day it was
        // built.
        return ControllerImpl(baseUrl, channel, context, todayLogFilePath(context))
    }

    fun setConsoleLoggingEnabled(value: Boolean) {
        if (value) {
            Configuration.addAppender(ConsoleOutputAppender)
        } else {
            Configuration.removeAppender(ConsoleOutputAppender)
        }
    }

    fun getLogFilePaths(ctx: Context): List<String> {
        return LogFileHelper(net.belteria.common.util.Context(ctx)).getLogFilePaths()
    }
}
