/*
 * Declares the shared ResponseAdapter attribute key and two builder helpers. configureResponse
 * runs a block on the value the Provider's get returns, and setUrl applies a URL string to the
 * request's URL builder.
 */
package network.http

import app.util4.AttributeKey
import http.Provider
import http.set
import kotlin.reflect.typeOf
import types.TypeInfo

private val responseAdapterKey: AttributeKey<ResponseAdapter> = AttributeKey(
    "ResponseAdapterAttributeKey",
    TypeInfo(
        ResponseAdapter::class,
        try {
            typeOf<ResponseAdapter>()
        } catch (e: Throwable) {
            null
        }
    )
)

val getResponseAdapterKey: AttributeKey<ResponseAdapter>
    get() = responseAdapterKey

fun Provider.configureResponse(block: ResponseAdapterAttribute.() -> Unit) {
    get().block()
}

fun RequestBuilder.setUrl(urlString: String) {
    urlBuilder().set(urlString)
}
