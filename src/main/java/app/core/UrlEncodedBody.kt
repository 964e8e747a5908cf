package app.core

import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.encodeURLParameter
import io.ktor.http.content.OutgoingContent

class UrlEncodedBody(private val formData: Parameters) : OutgoingContent.ByteArrayContent() {

    override val contentType: ContentType =
        ContentType.Application.FormUrlEncoded.withParameter("charset", Charsets.UTF_8.name())

    /**
     * Each value of a multi-valued key becomes its own pair, e.g. a=[1,2], b=[x] gives
     * "a=1&a=2&b=x"; names and values are percent-encoded here.
     */
    private val body: ByteArray = formData.entries().flatMap { (key, values) ->
        values.map { value -> Pair(key, value) }
    }.joinToString("&") { (name, value) ->
        name.encodeURLParameter(spaceToPlus = true) + "=" + value.encodeURLParameter(spaceToPlus = true)
    }.toByteArray(Charsets.UTF_8)

    /**
     * Byte count after UTF-8 encoding, not character count: "ü" counts 2.
     */
    override val contentLength: Long? = body.size.toLong()

    override fun bytes(): ByteArray = body
}
