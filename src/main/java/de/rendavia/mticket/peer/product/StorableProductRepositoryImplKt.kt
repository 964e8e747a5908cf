package de.rendavia.mticket.peer.product

import de.rendavia.mobileservice.product.dto.ProductDto
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.model.product.BaseProduct
import io.ktor.serialization.kotlinx.json.DefaultJson
import kotlinx.serialization.encodeToString

/**
 * Converts by serialising the DTO to JSON with kotlinx and parsing it back with Gson, so the
 * fields map only by matching JSON names.
 */
fun ProductDto.toBaseProduct(): BaseProduct {
    val json = DefaultJson.encodeToString(this)
    return GsonUtils.getGson().fromJson(json, BaseProduct::class.java)
}
