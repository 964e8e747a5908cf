/*
 * TextContent encodes its string once, at construction, using the content type's charset or UTF-8
 * when none is given, and reports that byte count as its length.
 */
package app.content

import http.x_2
import io.ktor.http.ContentType
import io.ktor.http.charset

public class TextContent(
    public val text: String,
    override val contentType: ContentType
) : BodyContent.Bytes() {

    override val bytes: ByteArray =
        text.toByteArray(contentType.charset() ?: Charsets.UTF_8)

    override val contentLength: Long get() = bytes.size.toLong()
    override val bodyChannel: x_2? get() = null

    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
}
