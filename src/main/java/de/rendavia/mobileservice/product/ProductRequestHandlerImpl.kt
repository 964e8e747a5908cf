/*
 * Fetches the product list by POSTing to the product resource or through the static request
 * handler. The static path tries the handler first and, if it throws, either falls back to the
 * plain POST or rethrows. Each POST pairs the decoded body with the numeric HTTP status.
 */
package de.rendavia.mobileservice.product

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.core.staticrequest.StaticRequestHandler
import de.rendavia.mobileservice.product.dto.ProductResponseDto
import de.rendavia.mobileservice.product.dto.ProductStaticRequestDto
import de.rendavia.mobileservice.product.resource.ProductResource

import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod

class ProductRequestHandlerImpl(
    private val client: ClientProvider,
    private val staticRequestHandler: StaticRequestHandler
) : ProductRequestHandler {

    override suspend fun getAllProducts(): MobileServiceResponse.ResponseResult<ProductResponseDto> {
        val response = client.client.request(ProductResource()) {
            // Every product POST sends an empty JSON object; the storable variant differs only in
            // its query parameter.
            setBody("{}")
            method = HttpMethod.Post
        }
        return MobileServiceResponse.ResponseResult(response.body<ProductResponseDto>(), response.status.value)
    }

    override suspend fun getAllProductsStatic(
        dto: ProductStaticRequestDto,
        fallbackToNonStatic: Boolean
    ): MobileServiceResponse.ResponseResult<ProductResponseDto> {
        // runCatching catches every Throwable from the static fetch, coroutine cancellation
        // included.
        return runCatching {
            staticRequestHandler.getStatic(
                "product",
                dto.htaccess,
                ProductResponseDto.serializer()
            )
        }.getOrElse {
            // With fallback disabled, the original failure reaches the caller unchanged.
            if(fallbackToNonStatic) getAllProducts()
            else throw it
        }
    }

    override suspend fun getStorableProducts(): MobileServiceResponse.ResponseResult<ProductResponseDto> {
        val response = client.client.request(ProductResource()) {
            // Appends storable=true to the product URL's query string.
            url { parameters.append("storable", "true") }
            setBody("{}")
            method = HttpMethod.Post
        }
        return MobileServiceResponse.ResponseResult(response.body<ProductResponseDto>(), response.status.value)
    }
}
