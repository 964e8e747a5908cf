/*
 * A request whose only field, htaccess, is optional and null when omitted.
 */
package product.dto

data class ProductStaticRequestDto(
    val htaccess: String? = null
)
