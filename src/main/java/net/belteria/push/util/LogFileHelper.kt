/*
 * Builds the push module's LogFileHelper and computes the path of the current day's log file, both
 * from the one TAG.
 */
@file:JvmName("LogFileHelperKt")

package net.belteria.push.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.belteria.common.logger.LogFileHelper
import net.belteria.common.util.Context

private const val TAG = "BELTERIA_PUSH"

/**
 * All push log files share the "BELTERIA_PUSH" tag, keeping them apart from other modules' logs.
 */
fun LogFileHelper(context: Context): LogFileHelper {
    return LogFileHelper(
        tag = TAG,
        context = context
    )
}

/**
 * Path of today's push log file, the one the appender of [LogFileHelper] writes to.
 */
fun todayLogFilePath(context: Context): String {
    // Date() is formatted in the device's default time zone, and Locale.US keeps the digits ASCII;
    // the name is TAG, an underscore, the yyyy-MM-dd day and .txt, inside the app's files
    // directory.
    val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    return File(context.ctx.filesDir, "${TAG}_$day.txt").path
}
