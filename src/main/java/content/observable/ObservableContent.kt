/*
 * Wraps a response body so that reading it reports progress to an optional listener, while length,
 * type, status and headers are taken from the wrapped object. The body channel is resolved once,
 * when the object is built, from the wrapped content's kind, and readChannel wraps that channel
 * for progress.
 */
package content.observable

import Db.IllegalStateFailure
import app.channel2.toChannel
import app.content.ErrorResponses
import coroutines.DefaultDelayHolder
import coroutines.Job2
import http.ApiError
import http.ClientConfig
import http.Settings2
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import utils.observable

internal class ObservableContent(
    private val delegate: ErrorResponses,
    private val callContext: Job2,
    private val progressListener: ProgressListener?
) : ErrorResponses.Content() {

    /**
     * Resolved at construction, so a write-based body starts writing at once and every readChannel
     * call wraps this same channel.
     */
    private val content = resolveContent(delegate)

    private fun resolveContent(content: ErrorResponses?): ByteReadChannel =
        when (content) {
            is ErrorResponses.EmptyContent -> ByteReadChannel.Empty
            is ErrorResponses.ByteArrayContent -> content.bytes().toChannel()
            is ErrorResponses.ChannelContent -> ByteReadChannel.Empty
            else -> when {
                content is ErrorResponses.Content -> content.readChannel()
                // The writeTo call fills the write side of a writer coroutine run in callContext,
                // and the read side is what this branch returns.
                content is ErrorResponses.WriteChannelContent -> DefaultDelayHolder.writer(
                    this@ObservableContent.callContext
                ) {
                    content.writeTo(channel)
                }.channel
                else -> throw IllegalStateFailure()
            }
        }

    override val contentLength: Long? get() = delegate.contentLength
    override val contentType: ClientConfig? get() = delegate.contentType
    override val statusCode: Settings2? get() = delegate.statusCode
    override val headers: ApiError? get() = delegate.headers

    /**
     * Progress is measured against the wrapped content's length, which may be null when unknown.
     */
    override fun readChannel(): ByteReadChannel = content.observable(callContext, contentLength, progressListener)
}
