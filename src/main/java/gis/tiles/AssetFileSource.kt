package gis.tiles

import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.serialization.json.Json
import kotlin.math.max

/**
 * Reads part of a binary file delivered as an asset.
 *
 * Such an asset might be pretty big, so parts of it can be read by range. The content is
 * delivered as a [String] or a [ByteArray].
 */
class AssetFileSource(private val context: Context, private val fileName: String) : FileContent {
    override fun readText() = String(readBytes())

    fun readBytes(): ByteArray {
        val stream = context.assets.open(fileName)
        // The buffer starts at the larger of the default copy buffer size and the stream's
        // available() estimate, so an asset that reports its size is copied without regrowing.
        val outputStream = ByteArrayOutputStream(max(DEFAULT_BUFFER_SIZE, stream.available()))

        stream.copyTo(outputStream)

        val bytes = outputStream.toByteArray()
        stream.close()
        return bytes
    }

    /**
     * Read the specified range of bytes from the asset file.
     */
    fun readRange(range: IntRange): ByteArray {
        val bytes = ByteArray(range.count())
        val fd = context.assets.openFd(fileName)
        val asset = fd.createInputStream()

        // The skip result is not checked, so a range starting past the end leaves the array
        // zero-filled rather than failing.
        asset.skip(range.first.toLong())
        asset.read(bytes, 0, range.count())

        asset.close()
        fd.close()
        return bytes
    }

    /**
     * Open another asset by name and hand its stream to [read] together with the Json format used
     * for the data files; the stream is closed afterwards.
     */
    fun <T> asset(name: String, read: (Json, InputStream) -> T): T =
        context.assets.open(name).use { stream -> read(Json.Default, stream) }
}
