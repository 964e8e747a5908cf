package de.rendavia.mobileservice.core.signature

import de.rendavia.mobileservice.core.HashUtils

import io.ktor.http.HttpHeaders

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Interceptor to handle the response signatures.
 *
 * If an request was POST the signature of the response will be checked.
 * If a response is valid it will be adapted with the correct body.
 * If a response is invalid a [ServerSignatureException] will be thrown.
 */
internal class ServerSignatureInterceptor(val key: String): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // don't check the signature of any other request than POST
        if (response.code !in 200..299 || request.method != "POST") {
            // Non-2xx responses and non-POST requests pass through unverified, with their body
            // stream still unread.
            return response
        }

        // read the body for creating the signature
        val bodyBytes = response.body.bytes()

        // create own signature
        val responseSingature = getApiSignatureForResponse(bodyBytes, response)

        // check signature with server signature
        val serverSignature = response.headers["X-Api-Signature"]
        // A missing X-Api-Signature header gives null, which never equals the computed string, so
        // the response is rejected.
        if (responseSingature != serverSignature) {
            throw ServerSignatureException(response, "API-Signature $serverSignature of Server response is invalid")
        }

        // return response with adapted body
        return response.newBuilder()
            .body(bodyBytes.toResponseBody())
            .build()
    }

    /**
     * Signature is HMAC-SHA512 over "bodyHmac|X-Eos-Date|Content-Type", where bodyHmac is itself
     * an HMAC of the raw body bytes, both keyed with the same key.
     */
    private fun getApiSignatureForResponse(body: ByteArray?, response: Response): String {
        // use an empty body if the response has none
        val requestBody = body ?: "".toByteArray()

        val signatureData = StringBuilder()
        signatureData.append(HashUtils.getHmacSha512(requestBody, key))
        signatureData.append("|")
        signatureData.append(convertNullToEmptyString(response.headers["X-Eos-Date"]))
        signatureData.append("|")
        // An absent Content-Type header is signed as "application/json", so the server must use
        // the same default.
        if (response.headers[HttpHeaders.ContentType] != null) {
            signatureData.append(response.headers[HttpHeaders.ContentType])
        } else {
            signatureData.append("application/json")
        }

        return HashUtils.getHmacSha512(signatureData.toString(), key)
    }

    private fun convertNullToEmptyString(value: String?): String {
        return if (value == null) "" else value
    }
}
