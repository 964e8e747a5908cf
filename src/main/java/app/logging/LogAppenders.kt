/*
 * Public factories returning the no-op singleton or a file-backed appender.
 */
package app.logging

import storage.files.FileHandle

fun noOpAppender(): LogAppender = NoOpAppender

fun fileAppender(file: FileHandle): LogAppender =
    FileAppender(
        file = file
    )
