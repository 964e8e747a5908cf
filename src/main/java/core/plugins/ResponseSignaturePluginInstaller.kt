/*
 * Hooks into Send to verify signatures on successful POST responses after the call completes. The
 * whole body is read and turned into a message from its HMAC, the X-Eos-Date header and the
 * content type. The hex HMAC of that message must equal the X-Api-Signature header, or
 * SignatureException is thrown.
 */
package core.plugins

import auth.HashUtils
import io.ktor.http.HttpMethod
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.plugins.api.Send
import io.ktor.client.plugins.observer.wrapWithContent
import io.ktor.client.statement.readBytes
import io.ktor.utils.io.InternalAPI
import io.ktor.utils.io.ByteReadChannel

class ResponseSignaturePluginInstaller(private val plugin: ResponseSignaturePlugin) : (ClientPluginBuilder<Unit>) -> Unit {

    @OptIn(InternalAPI::class)
    override fun invoke(builder: ClientPluginBuilder<Unit>) {
        builder.on(Send) { request ->
            val call = proceed(request)
            // Only responses to POST requests are verified; all others pass through
            // unchanged.
            if (call.request.method != HttpMethod.Post) {
                return@on call
            }
            // Non-2xx responses skip verification, so their bodies are not read here.
            if (call.response.status.value !in 200..299) {
                return@on call
            }
            // Reading consumes the body stream, so the bytes are kept to rebuild the call
            // afterwards.
            val responseBodyBytes = call.response.readBytes()
            val privateKey = plugin.apiKey
            // 검증 대상 메세지 생성
            val verificationParts = run {
                val responseSignature =
                    call.response.headers["X-Api-Signature"] ?: throw SignatureException("Response signature is missing.")
                responseSignature to buildString {
                    append(HashUtils.hmacSha512(privateKey, responseBodyBytes))
                    append("|")
                    // A missing date becomes an empty field, and a missing Content-Type falls back
                    // to application/json.
                    append(call.response.headers["X-Eos-Date"] ?: "")
                    append("|")
                    append(call.response.headers["Content-Type"] ?: "application/json")
                }
            }

            // 유효성 검증
            if (verificationParts.first != HashUtils.hmacSha512Hex(verificationParts.second, privateKey)) {
                throw SignatureException("Response signature is invalid: ${verificationParts.first}.")
            }
            // Returns a call whose content is replayed from the saved bytes, so later readers
            // still see the full body.
            call.wrapWithContent(ByteReadChannel(responseBodyBytes))
        }
    }

}
