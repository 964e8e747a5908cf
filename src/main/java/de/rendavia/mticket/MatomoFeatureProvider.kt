/*
 * Abstracts a tracking library: it reports the library version, checks that the library is
 * present, and builds a ShopTracker for each Backend.
 */
package de.rendavia.mticket

import android.content.Context

import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.tracking.ShopTracker

interface MatomoFeatureProvider {

    fun getLibVersion(): String
    fun createForBackend(context: Context, backend: Backend): ShopTracker
    fun libraryCheck(context: Context): Boolean

}
