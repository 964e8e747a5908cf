/*
 * References an external product by ref, path and service; JSON keys follow property names, so
 * renaming one changes the key.
 */
package de.rendavia.mobileservice.product.dto

import kotlinx.serialization.Serializable

@Serializable
data class ExternalProductIdentifierDto(
    val ref: String,
    val path: String,
    val service: String,
)
