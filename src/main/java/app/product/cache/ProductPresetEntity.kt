/*
 * Immutable value pairing an identifier with a cart product string, compared by both fields.
 */
package app.product.cache

public data class ProductPresetEntity(
        public val identifier: String,
        public val cartProduct: String,
)
