/*
 * Caches PDF pages under random UUID keys, each tagged with its document's id, and closes a page
 * when it is removed.
 */
package app.errors

import android.annotation.TargetApi
import android.graphics.pdf.PdfRenderer
import android.os.Build
import app.pdf.PdfPage
import java.io.IOException
import java.util.UUID

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class PdfPageCache : ObjectCache<PdfPage>() {

    @Throws(IOException::class)
    public override fun removeEntry(key: String) {
        getEntry(key).close()
        super.removeEntry(key)
    }

    fun addPage(documentId: String, page: PdfRenderer.Page): PdfPage {
        val id = UUID.randomUUID().toString()
        // The returned page carries the id that callers later pass to getEntry or removeEntry.
        return PdfPage(id, documentId, page).also {
            putEntry(it, id)
        }
    }
}
