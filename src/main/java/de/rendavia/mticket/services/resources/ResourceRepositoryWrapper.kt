package de.rendavia.mticket.services.resources

import android.content.Context
import android.graphics.drawable.Drawable
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.utils.CoDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.rendavia.mticket.internal.RenteroLibraryInternal
import app.text.CacheFiles
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class ResourceRepositoryWrapper(private val context: Context) {
    lateinit var coDispatchers: CoDispatchers
    lateinit var resourceRepository: ResourceRepository

    init {
        // Fills the lateinit fields; using any method before this runs would throw.
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    private suspend fun openResourceStream(key: String?): InputStream? {
        val filePath = queryResourcePathByKey(key)
        var inputStream: FileInputStream? = null
        try {
            if (filePath != null) {
                inputStream = FileInputStream(File(filePath))
            }
        } catch (e: FileNotFoundException) {
            Logger.logErrorWithTrace(
                "ResourceRepositoryWrapper",
                "openResourceByKey",
                e
            )
        }
        return inputStream
    }

    // Resource files are stored in the resource directory under their hash.
    private suspend fun queryResourcePathByKey(requestKey: String?): String? {
        val resource = requestKey?.let { resourceRepository.getResourceByIdentifier(it) }
        return if (resource == null) {
            Logger.NONE
            null
        } else {
            CacheFiles.getBlobPath(CacheFiles.getTicketDirectoryPath(context), resource.hash)
        }
    }

    suspend fun loadDrawable(key: String?): Drawable? {
        var drawable: Drawable? = null
        try {
            // use accepts a null stream; any decoding failure is logged and the method returns
            // null rather than throwing.
            openResourceStream(key).use { inputStream ->
                if (inputStream != null) {
                    drawable = Drawable.createFromStream(inputStream, null)
                }
            }
        } catch (e: Throwable) {
            Logger.logStackTrace("ResourceRepositoryWrapper", e)
        }
        return drawable
    }

    suspend fun getResourceFile(requestKey: String?): File? {
        val path = queryResourcePathByKey(requestKey)
        return if (path == null) null else File(path)
    }

    // Opens the stream off the main thread and hands it to the consumer on the main dispatcher.
    fun openResourceByKeyAsync(consumer: RenteroLibraryInternal.ResourceOpenListener, key: String) {
        // Each call starts a new scope not tied to any lifecycle, so the work is never cancelled
        // from outside.
        CoroutineScope(coDispatchers.io).launch {
            try {
                openResourceStream(key).use { inputStream ->
                    withContext(coDispatchers.main) {
                        // The stream is closed by use only after onOpen returns, so the listener
                        // must read it inside onOpen and not keep it; it may also be null when no
                        // resource or file exists.
                        consumer.onOpen(key, inputStream)
                    }
                }
            } catch (e: IOException) {
                Logger.logError("ResourceRepositoryWrapper", e.message)
            }
        }
    }
}
