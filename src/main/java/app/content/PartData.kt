/*
 * PartData models one part of a multipart body as a sealed class of file, binary, text and empty
 * items, each with optional headers and an optional dispose callback. Content-Type and
 * Content-Disposition are parsed from the headers on first access, without synchronization, and
 * are null when there are no headers or the header is absent.
 */
package app.content

import io.ktor.http.ContentDisposition
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.parseHeaderValue
import io.ktor.utils.io.core.Input

public sealed class PartData(
    private val dispose: (() -> Unit)?,

    /**
     * Headers associated with this particular part, such as its content type and content disposition.
     */
    public val headers: Headers?
) {

    /**
     * This part's Content-Type header, if any
     */
    public val contentType: ContentType? by lazy(LazyThreadSafetyMode.NONE) {
        headers?.get(HttpHeaders.ContentType)?.let { ContentType.parse(it) }
    }

    /**
     * This part's Content-Disposition header, if any
     */
    public val contentDisposition: ContentDisposition? by lazy(LazyThreadSafetyMode.NONE) {
        headers?.get(HttpHeaders.ContentDisposition)?.let {
            // Only the first value parsed from the Content-Disposition header is used, and its
            // value and parameters become the disposition.
            parseHeaderValue(it).first().let { headerValue ->
                ContentDisposition(headerValue.value, headerValue.params)
            }
        }
    }

    public class FileItem(
        public val provider: () -> Input,
        dispose: (() -> Unit)?,
        partHeaders: Headers?
    ) : PartData(dispose, partHeaders)

    public class BinaryItem(
        public val provider: () -> Input,
        dispose: (() -> Unit)?,
        partHeaders: Headers?
    ) : PartData(dispose, partHeaders)

    public class TextItem(
        public val value: String,
        dispose: (() -> Unit)?,
        partHeaders: Headers?
    ) : PartData(dispose, partHeaders)

    /**
     * EmptyItem passes null for both dispose and headers, so its contentType and
     * contentDisposition are always null.
     */
    public class EmptyItem protected constructor() : PartData(null, null)
}
