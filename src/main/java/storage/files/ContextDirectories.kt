/*
 * Implements AppDirectories by reading cacheDir and filesDir from the Context and joining names
 * onto those absolute paths with a slash.
 */
package storage.files

import android.content.Context

internal class ContextDirectories(private val context: Context) : AppDirectories {
    override fun cacheDirPath() = context.cacheDir.absolutePath
    override fun filesDirPath() = context.filesDir.absolutePath

    override fun filesFile(name: String) = open("${filesDirPath()}/$name")

    override fun cacheTextFile(prefix: String) = open("${cacheDirPath()}/$prefix.txt")
}
