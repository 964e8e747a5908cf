/*
 * Yields a product's options in a fixed order: configurable options, then the selected child's
 * custom ones, then the product's own required and optional ones.
 */
package app.mapper

import ticketing.Product
import ticketing.ProductOption
import kotlin.sequences.SequenceScope

suspend inline fun SequenceScope<ProductOption>.productOptions(productOption: Product) {
    yieldAll(productOption.configurableOptions)
    yieldAll(productOption.selectedChild?.customRequiredOptions ?: emptyList())
    yieldAll(productOption.selectedChild?.customOptionalOptions ?: emptyList())
    yieldAll(productOption.customRequiredOptions)
    yieldAll(productOption.customOptionalOptions)
}
