package de.rendavia.mobileservice.product

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.product.dto.ProductResponseDto
import de.rendavia.mobileservice.product.dto.ProductStaticRequestDto

/**
 * Product lookups for the mobile service. Only the static variant reads HTTP access files, and
 * only it has a way to fail over: by default it falls back to the live request, so callers get a
 * result without handling the static failure themselves. The other two always issue a fresh POST
 * request.
 */
interface ProductRequestHandler {
    /**
     * Get all products. Doesn't use static files.
     *
     * @return A [MobileServiceResponse.ResponseResult] containing the list of all products
     */
    suspend fun getAllProducts(): MobileServiceResponse.ResponseResult<ProductResponseDto>

    /**
     * Get all products statically via HTTP access files.
     *
     * @param dto The request DTO carrying the HTTP access file password
     * @param fallbackToNonStatic If set to true, the method will fallback to a non-static variant of this request ([getAllProducts]). Defaults to true.
     * @return The ResponseResult with the product response DTO body.
     * @throws Throwable The cause of the failed HTTP request, only if the fallback is disabled during invocation.
     */
    suspend fun getAllProductsStatic(
        dto: ProductStaticRequestDto,
        fallbackToNonStatic: Boolean = true
    ): MobileServiceResponse.ResponseResult<ProductResponseDto>

    /**
     * Get all storable products
     *
     * @return A [MobileServiceResponse.ResponseResult] containing the list of all storable products.
     */
    suspend fun getStorableProducts(): MobileServiceResponse.ResponseResult<ProductResponseDto>
}
