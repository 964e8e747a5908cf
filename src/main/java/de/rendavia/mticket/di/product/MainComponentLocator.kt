/*
 * Looks up the MainComponent through MobileShopComponentLocator, keyed by the MainComponent class
 * and the given context.
 */
package de.rendavia.mticket.di.product

import android.content.Context

import de.rendavia.mticket.di.core.MobileShopComponentLocator

object MainComponentLocator {
    @JvmStatic
    fun getMainComponent(context: Context): MainComponent {
        return MobileShopComponentLocator.getComponent(context, MainComponent::class.java)
    }
}
