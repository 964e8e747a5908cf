@file:JvmName("TelvoNiaJVM")

package net.belteria.telvonia

import android.content.Context

import net.belteria.common.logger.Configuration
import net.belteria.common.logger.ConsoleOutputAppender
import net.belteria.common.logger.LoggingLevel
import net.belteria.telvonia.api.Backend

fun TelvoNia(
    ctx: Context,
    configuration: TelvoNia.Configuration
): TelvoNia {

    // Set up logging
    val context = net.belteria.common.util.Context(ctx)
    // File logging at DEBUG is always enabled, whatever enableLogging says.
    val logHelper = LogFileHelper(context)
    logHelper.addAppender(LoggingLevel.DEBUG)

    // The console appender is added or removed on every call, so the last TelvoNia created
    // decides console logging for the whole process.
    if (configuration.enableLogging) Configuration.addAppender(ConsoleOutputAppender)
    else Configuration.removeAppender(ConsoleOutputAppender)

    // Set up Backend
    val backend = Backend.createFromConfiguration(configuration, context)

    return TelvoNiaImpl(backend, context)
}

fun TelvoNia.logfiles(): List<String> {
    // Works only on instances built by the TelvoNia factory; any other implementation throws
    // ClassCastException.
    val logHelper = LogFileHelper((this as TelvoNiaImpl).context)
    return logHelper.getLogFilePaths()
}
