/*
 * Abstracts an optional feature: init with or without a pairing id, an availability check and the
 * library version.
 */
package de.rendavia.mticket

import android.content.Context

interface MagnesFeatureProvider {
    fun init(context: Context): String
    fun init(context: Context, pairingId: String): String
    fun isAvailable(context: Context): FeatureCheckerResult
    fun getLibVersion(context: Context): String
}
