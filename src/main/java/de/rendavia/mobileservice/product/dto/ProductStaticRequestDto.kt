/*
 * Holds one optional htaccess string, which is null when not given.
 */
package de.rendavia.mobileservice.product.dto

data class ProductStaticRequestDto(
    val htaccess: String? = null,
)
