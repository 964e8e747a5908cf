/*
 * Gives synchronous access to product presets from a Context. Construction injects the repository
 * from the main component. get and getAll then call its blocking methods directly on the caller's
 * thread.
 */
package de.rendavia.mticket.buyticket.product

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.product.ProductPreset
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject

class ProductPresetRepositoryWrapper(context: Context) {
    @Inject
    lateinit var coDispatchers: CoDispatchers

    @Inject
    lateinit var productPresetRepository: ProductPresetRepository

    init {
        // This must complete before get or getAll is called, because the lateinit properties stay
        // unset until this inject call fills them.
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    fun get(identifier: String): ProductPreset? {
        return productPresetRepository.getBlocking(identifier)
    }

    fun getAll(): List<ProductPreset> {
        return productPresetRepository.getAllBlocking()
    }

}
