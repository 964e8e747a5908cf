/*
 * Manages dated daily log files named fileName_yyyy-MM-dd.txt in the provider's files directory.
 * Construction deletes matching files dated more than a week back. openTodayFile raises the log
 * level to debug, creates today's file if needed and registers an appender for it. listLogFiles
 * returns the current file paths.
 */
package app.logging

import app.device.ProviderSource
import app.device.now
import app.ticket.AccessTokenMessage
import storage.files.FileHandle
import storage.files.open
import storage.maintenance.FileCleaner
import java.io.File

class LogFileHelper(
    context: ProviderSource,
    fileName: String,
) {
    private val dirPath = context.getProvider().filesDirPath().trimEnd('/')
    /**
     * The three groups capture year, month and day; joined, they form a yyyyMMdd integer whose
     * numeric order follows the calendar.
     */
    private val filePattern = Regex("${fileName}_(\\d{4})-(\\d{2})-(\\d{2}).txt")
    private val todayPath = "$dirPath/${fileName}_${now().format("yyyy-MM-dd")}.txt"

    init {
        // Any failure while scanning or deleting is logged and swallowed, so construction itself
        // does not throw.
        runCatching {
            // dated log files older than one week (604800 seconds) are deleted
            val oneWeekAgo = now().minus(604800).format("yyyyMMdd").toInt()
            // Cleanup uses find, so a name that merely contains the pattern is also a candidate,
            // while listing below requires a full match.
            File(dirPath)
                .listFiles().orEmpty()
                .map(File::getName)
                .mapNotNull { name ->
                    filePattern.find(name)
                        ?.let { match ->
                            name to match.groupValues.takeLast(3).joinToString("").toInt()
                        }
                }
                .filter { (_, datedInt) -> datedInt < oneWeekAgo }
                .map { (name, _) -> "$dirPath/$name" }
                .forEach { FileCleaner.delete(File(it)) }
        }.onFailure { throwable ->
            TaggedLogger("LogFileHelper").error(throwable, AccessTokenMessage(2))
        }
    }

    fun openTodayFile(): FileHandle {
        // Lowering the minimum level to DEBUG lets debug lines reach the file as well.
        LogConfig.enableDebug()
        return open(todayPath)
            .apply { if(!exists()) createNewFile() }
            .also {
                // The appender built here is registered so log lines are written to today's file.
                LogConfig.addAppender(
                    fileAppender(
                        file = it
                    )
                )
            }
    }

    /**
     * Sorting the strings gives date order because the date parts are zero-padded; with no
     * matches, today's path is returned even if that file does not exist yet.
     */
    fun listLogFiles(): List<String> =
        File(dirPath).listFiles().orEmpty()
            .map(File::getName)
            .filter(filePattern::matches)
            .map { "$dirPath/$it" }
            .sorted()
            .ifEmpty { listOf(todayPath) }
}
