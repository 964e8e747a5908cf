package de.rendavia.mticket

/**
 * Callback-based entry point for preset matching; the callback may be null.
 */
interface RenteroLibraryProductPresetMatcherWrapper {
    /**
     * To get a product preset by its identifier
     * @param identifier The identifier of the preset to be matched
     * @param callback The callback that is called when the preset is matched
     */
    fun getProductPresetByIdentifier(identifier: String, callback: ProductPresetMatcherCallback?)
}
