/*
 * Bridges callback-based callers to the suspending product matcher: dependencies are injected on
 * construction, matching runs on the IO dispatcher, and the callback receives the result on the
 * main dispatcher.
 */
package de.rendavia.mticket

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RenteroLibraryProductMatcherWrapperImpl(context: Context) : RenteroLibraryProductMatcherWrapper {
    @Inject
    lateinit var renteroLibraryProductMatcher: RenteroLibraryProductMatcher

    @Inject
    lateinit var coDispatchers: CoDispatchers

    init {
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    override fun getBaseProductByProduct(product: RenteroLibraryProduct?, callback: ProductByMatchingNameCallback?) {
        // Each call builds a fresh scope that is not kept, so its launched job cannot be cancelled
        // from here.
        val scope = CoroutineScope(coDispatchers.io)
        scope.launch {
            // A null product skips matching and yields an empty MatchingResult.
            val result = product?.let { renteroLibraryProductMatcher.getBaseProductForMatchingProduct(it) }
                ?: MatchingResult(baseProduct = null, subProducts = emptyList(), ticketSecurityProvider = null)
            withContext(coDispatchers.main) {
                callback?.onProductMatched(result)
            }
        }
    }
}
