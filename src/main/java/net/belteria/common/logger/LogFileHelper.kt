package net.belteria.common.logger

import net.belteria.common.util.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes the messages of one module (tag) into a dated file per day under the app's files folder,
 * e.g. "logs/BELTERIA_TICKETING_2024-01-31.txt".
 */
class LogFileHelper(
    private val tag: String,
    private val context: Context
) {
    private val logDir = File(context.ctx.filesDir, "logs")

    /**
     * Lowers the shared log level to [level] and adds an appender that writes to today's file.
     */
    fun addAppender(level: LoggingLevel) {
        Configuration.logLevel = level
        Configuration.addAppender(FileAppender(tag, logDir))
    }

    /**
     * Paths of this module's log files, oldest first.
     */
    fun getLogFilePaths(): List<String> =
        logDir.listFiles().orEmpty()
            .filter { it.name.startsWith("${tag}_") }
            .map { it.absolutePath }
            .sorted()

    /**
     * One appender per tag: equal appenders replace each other in [Configuration].
     */
    private data class FileAppender(private val fileTag: String, private val logDir: File) : Appender {
        override fun append(level: LoggingLevel, tag: String, message: String, throwable: Throwable?) {
            val file = File(logDir, "${fileTag}_${SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())}.txt")
            logDir.mkdirs()
            file.appendText("$level $tag: $message\n" + (throwable?.stackTraceToString() ?: ""))
        }
    }
}
