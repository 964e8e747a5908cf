/*
 * Callback-style entry point for product matching. Both arguments are nullable.
 */
package de.rendavia.mticket

interface RenteroLibraryProductMatcherWrapper {
    fun getBaseProductByProduct(product: RenteroLibraryProduct?, callback: ProductByMatchingNameCallback?)
}
