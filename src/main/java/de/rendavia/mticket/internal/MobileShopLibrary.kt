/*
 * Library contract with a single initialize step; create registers component providers, then
 * builds an implementation backed by DaggerMainComponent.factory().
 */
package de.rendavia.mticket.internal

import android.content.Context
import de.rendavia.mticket.di.product.DaggerMainComponent

interface MobileShopLibrary {
    fun initialize(context: Context)

    companion object {
        @JvmStatic
        fun create(provider: ((Context) -> MobileShopLibrary)? = null): MobileShopLibrary {
            // Registration runs on every create call, before the instance exists.
            MobileShopLibraryImpl.staticSetup(provider)
            return MobileShopLibraryImpl { DaggerMainComponent.factory() }
        }
    }
}
