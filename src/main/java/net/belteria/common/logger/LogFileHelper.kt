/*
 * Writes one module's log to a dated file. addAppender registers a FileAppender with the global
 * Configuration, and getLogFilePaths finds the files the helper has written under the same tag
 * prefix.
 */
package net.belteria.common.logger

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.belteria.common.util.Context

/**
 * Log files of one module ("<tag>_<yyyy-MM-dd>.txt" in the app's files folder), one per day.
 */
class LogFileHelper(private val tag: String, private val context: Context) {

    private val dir: File get() = context.ctx.filesDir

    /** Appends every message of at least [level] to today's file. */
    fun addAppender(level: LoggingLevel) {
        // The day is fixed when the appender is added. Messages logged after midnight still go to
        // that day's file until addAppender runs again.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        Configuration.addAppender(FileAppender(File(dir, "${tag}_$day.txt"), level))
    }

    fun getLogFilePaths(): List<String> =
        dir.listFiles().orEmpty()
            .filter { it.name.startsWith("${tag}_") && it.name.endsWith(".txt") }
            .map { it.path }
            .sorted()

    /**
     * As a data class, two appenders for the same file and level are equal. The set in
     * Configuration keeps only one of them.
     */
    private data class FileAppender(val file: File, val level: LoggingLevel) : Appender {
        override fun append(level: LoggingLevel, tag: String, message: String, throwable: Throwable?) {
            // The file has its own minimum level on top of the global one.
            if (level < this.level) return
            val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())
            synchronized(this) {
                file.appendText("$time $level $tag: $message\n" + (throwable?.stackTraceToString()?.plus("\n") ?: ""))
            }
        }
    }
}
