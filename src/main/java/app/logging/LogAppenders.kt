package app.logging

import storage.files.FileHandle

/**
 * Returns the shared NoOpAppender singleton rather than a new object each call.
 */
fun noOpAppender(): MessageCodec = NoOpAppender

fun fileAppender(file: FileHandle): MessageCodec =
    FileAppender(
        file = file
    )
