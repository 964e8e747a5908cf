/*
 * Abstracts the app's cache and files directories behind an interface; directories() returns the
 * Android Context-backed implementation.
 */
package storage.files

import android.content.Context

interface AppDirectories {
    fun cacheDirPath(): String
    fun filesDirPath(): String
    fun filesFile(name: String): FileHandle
    /** Opens `<cache dir>/[prefix].txt`. */
    fun cacheTextFile(prefix: String): FileHandle
}

fun directories(ctx: Context): AppDirectories = ContextDirectories(ctx)
