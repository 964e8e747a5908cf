/*
 * Serializable voucher data: a required code plus an optional type and product list.
 */
package de.rendavia.mobileservice.cartPrice.dto

import kotlinx.serialization.Serializable

@Serializable
data class VoucherDto(
    val code: String,
    val type: String?,
    val products: List<VoucherProductDto>?,
)
