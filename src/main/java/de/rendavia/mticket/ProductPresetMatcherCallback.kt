/*
 * Receives the PresetMatchingResult once preset matching has finished.
 */
package de.rendavia.mticket

interface ProductPresetMatcherCallback {
    fun onProductPresetMatched(result: PresetMatchingResult)
}
