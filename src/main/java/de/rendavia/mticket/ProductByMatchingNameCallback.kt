/*
 * Receives the MatchingResult once matching a product by name finishes.
 */
package de.rendavia.mticket

interface ProductByMatchingNameCallback {
    fun onProductMatched(result: MatchingResult)
}
