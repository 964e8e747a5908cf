package app.mapper

import app.signet.EmptyList
import ticketing.Product
import ticketing.ProductOption
import kotlin.sequences.SequenceScope

/**
 * Yields configurable options first, then the selected child's required and optional options, then
 * the product's own. Without a selected child, no child options are yielded.
 */
suspend inline fun SequenceScope<ProductOption>.productOptions(productOption: Product) {
    yieldAll(productOption.configurableOptions)
    yieldAll(productOption.selectedChild?.customRequiredOptions ?: EmptyList)
    yieldAll(productOption.selectedChild?.customOptionalOptions ?: EmptyList)
    yieldAll(productOption.customRequiredOptions)
    yieldAll(productOption.customOptionalOptions)
}
