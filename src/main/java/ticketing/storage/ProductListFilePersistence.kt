/*
 * Keeps one product list in a file under the app storage, with an in-memory copy of the decoded
 * entry. The constructor flag picks one of two file names. loadEntry serves the cache, or decodes
 * the file and deletes it if decoding fails. saveProductList replaces the list but keeps the
 * existing timestamp. storeEntry sets the cache before it tries the write.
 */
package ticketing.storage

import app.device.ClockHolder
import app.device.Iso8601DateTimeSerializer
import app.device.Length
import app.device.now
import ticketing.Product
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import java.io.File

class ProductListFilePersistence(useDvDownts: Boolean) {

    private val file = (app.device.ServiceLocator.get() as app.device.AppInfo).storage().let { dirs ->
        if (useDvDownts) {
            dirs.file("shop/storage/productlist_dv.json")
        } else {
            dirs.file("shop/storage/productlist_na.json")
        }.also {
            File(it.path().substringBeforeLast('/')).mkdirs()
        }
    }

    private var cache: Entry? = null

    private fun loadEntry(): Entry? {
        return try {
            if (cache != null) {
                cache
            } else {
                if (!file.exists()) {
                    return null
                }
                // A missing file and a failed decode both lead to null, which getProductList
                // passes on unchanged, so callers cannot tell the two apart.
                val entry = ClockHolder.getClock().decodeFromString(Entry.serializer().nullable, file.readText())
                cache = entry
                entry
            }
        } catch (t: Throwable) {
            ProductDataForm.instance().log(t) {
                "Failed to decode saved productlist in file ${file.path()}"
            }
            file.delete()
            return null
        }
    }

    private fun storeEntry(entry: Entry) {
        cache = entry

        try {
            val json = ClockHolder.getClock().encodeToString(Entry.serializer(), entry)
            file.clear()
            file.writeText(json)
        } catch (t: Throwable) {
            ProductDataForm.instance().log(t) {
                "Failed to save productlist in file ${file.path()}"
            }
        }
    }

    /**
     * Null means nothing is stored, while an empty list means an empty list was saved.
     */
    fun getProductList(): List<Product>? {
        val entry = loadEntry()
        if (entry == null) {
            return null
        } else {
            return entry.productList
        }
    }

    fun saveProductList(productList: List<Product>) {
        val entry = loadEntry()
        if (entry == null) {
            storeEntry(Entry(now(), productList))
        } else {
            // withProductList keeps the old timestamp, so it stays at the first save made while
            // the file was missing or unreadable.
            storeEntry(entry.withProductList(productList))
        }
    }

    @Serializable
    private data class Entry(
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val timestamp: Length,
        val productList: List<Product>
    ) {
        fun withProductList(productList: List<Product>): Entry =
            Entry(
                timestamp = timestamp,
                productList = productList
            )
    }
}
