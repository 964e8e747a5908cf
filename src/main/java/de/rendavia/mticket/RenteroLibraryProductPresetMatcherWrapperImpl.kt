/*
 * Wraps RenteroLibraryProductPresetMatcher for callback callers. Its dependencies are injected
 * from the main component when it is constructed. Each lookup runs on the IO dispatcher, and the
 * result is posted to the callback on the main dispatcher.
 */
package de.rendavia.mticket

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RenteroLibraryProductPresetMatcherWrapperImpl(context: Context) : RenteroLibraryProductPresetMatcherWrapper {
    @Inject
    lateinit var productPresetMatcher: RenteroLibraryProductPresetMatcher

    @Inject
    lateinit var coDispatchers: CoDispatchers

    init {
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    override fun getProductPresetByIdentifier(identifier: String, callback: ProductPresetMatcherCallback?) {
        val scope = CoroutineScope(coDispatchers.io)
        scope.launch {
            val result = productPresetMatcher.getProductPresetByIdentifier(identifier)
            // A null callback still runs the lookup; the result is just dropped.
            withContext(coDispatchers.main) {
                callback?.onProductPresetMatched(result)
            }
        }
    }
}
