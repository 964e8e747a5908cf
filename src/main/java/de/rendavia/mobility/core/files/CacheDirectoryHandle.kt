/*
 * Deletes a cache directory, supplied through the assisted factory, on the injected IO context.
 */
package de.rendavia.mobility.core.files

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import de.rendavia.mobility.core.coroutines.IoContext
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

public class CacheDirectoryHandle @AssistedInject constructor(
    @param:Assisted val directory: File,
    @param:IoContext private val ioContext: CoroutineContext
) {
    /**
     * Removes the directory itself and everything under it; the success flag is discarded.
     */
    public suspend fun clear(): Unit = withContext(ioContext) { directory.deleteRecursively() }

    @AssistedFactory
    public interface Factory {
        /**
         * Callers pass the directory; Dagger supplies the IO context.
         */
        public fun create(directory: File): CacheDirectoryHandle

    }
}
