/*
 * Posts the purchase request as JSON to the purchase resource through the supplied Ktor client,
 * then decodes the reply body and pairs it with the numeric status code.
 */
package app.buy

import app.buy2.BuyResource
import auth.ApiResult
import auth.AuthInfo
import auth.AuthInfoPrefs
import auth.KtorClientProvider
import buy.dto.BuyRequest
import buy.dto.BuyResponseDto
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class BuyRequestHandlerImpl(
    private val client: KtorClientProvider,
) : BuyRequestHandler {

    override suspend fun buy(
        request: BuyRequest?,
        useAnonymousHeader: Boolean
    ): ApiResult.ResponseResult<BuyResponseDto> {
        val clientProvider = client.client
        val resource = BuyResource()
        val response = clientProvider.post(resource) {
            if (useAnonymousHeader) {
                // Auth info is attached to this request builder only when the flag is true;
                // otherwise nothing is set here.
                AuthInfoPrefs.setAuthInfo(this, AuthInfo.UseAnonymousHeader)
            }
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        val buyResponse = response.call.body<BuyResponseDto>()
        return ApiResult.ResponseResult(response.status.value, buyResponse)
    }
}
