/*
 * Fetches the product list either live, through a Ktor POST, or from a static source via the
 * StaticRequestHandler. getAllProducts posts an empty JSON object to the product resource, reads
 * the body as ProductResponseDto and pairs it with the HTTP status code. getAllProductsStatic
 * tries the static fetch first, and when it throws, it either falls back to getAllProducts or
 * rethrows, depending on its flag.
 */
package product

import app.functions.StaticRequestHandler
import app.productlist.resource.ProductResource
import auth.ApiResult
import auth.KtorClientProvider
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo
import product.dto.ProductResponseDto
import product.dto.ProductStaticRequestDto

internal class ProductRequestHandlerImpl(
    private val client: KtorClientProvider,
    private val staticRequestHandler: StaticRequestHandler
) {

    suspend fun getAllProducts(): ApiResult.ResponseResult<ProductResponseDto> {
        val client = client.client
        val product = ProductResource()
        val remoteResponse: HttpResponse = client.post(product) {
            contentType(ContentType.Application.Json)
            // The request body is the literal empty JSON object.
            setBody("{}")
        }

        // If bodyNullable returns null, this cast throws instead of returning a result.
        val products = remoteResponse.call.bodyNullable(typeInfo<ProductResponseDto>()) as ProductResponseDto
        return ApiResult.ResponseResult(products, remoteResponse.status.value)
    }

    /**
     * Loads the products statically; on failure the live request is used if [useLiveIfStaticError] is set.
     */
    suspend fun getAllProductsStatic(request: ProductStaticRequestDto, useLiveIfStaticError: Boolean): ApiResult.ResponseResult<ProductResponseDto> {
        return try {
            staticRequestHandler.fetch(
                "product",
                request.htaccess,
                ProductResponseDto.serializer()
            )
        } catch (t: Throwable) {
            // Only the static fetch is guarded, so an exception from the live fallback propagates.
            when (useLiveIfStaticError) {
                true -> getAllProducts()
                false -> throw t
            }
        }
    }
}
