/*
 * Caches open PDF documents under random UUID keys and closes each one as it is removed.
 */
package app.errors

import android.annotation.TargetApi
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import app.pdf.PdfDocument
import app.tuples.Pair2
import java.io.IOException
import java.util.UUID

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class PdfDocumentCache : ObjectCache<PdfDocument>() {

    @Throws(IOException::class)
    public override fun removeEntry(key: String) {
        // The document is closed before its entry goes, so an unknown key throws before anything
        // is removed.
        getEntry(key).close()
        super.removeEntry(key)
    }

    fun addDocument(pair: Pair2<ParcelFileDescriptor, PdfRenderer>): PdfDocument {
        val id = UUID.randomUUID().toString()
        val (first, second) = pair
        return PdfDocument(id, second, first).also {
            putEntry(it, id)
        }
    }
}
