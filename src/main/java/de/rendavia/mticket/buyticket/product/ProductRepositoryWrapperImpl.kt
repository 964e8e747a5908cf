package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.di.product.MainComponentLocator
import android.content.Context
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.TicketIdentifier
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Callback-style facade over ProductRepositoryImpl: repository work runs on the io dispatcher and
 * results go back on main.
 */
class ProductRepositoryWrapperImpl(context: Context) {
    @Inject
    lateinit var coDispatchers: CoDispatchers

    @Inject
    lateinit var productRepository: ProductRepositoryImpl

    /**
     * The injected fields are set here; they must not be used before this block finishes.
     */
    init {
        MainComponentLocator.getMainComponent(context)
            .inject(this)
    }

    fun deleteAll() {
        // Each call starts its own untracked scope, so the work cannot be cancelled and outlives
        // the caller.
        CoroutineScope(coDispatchers.io).launch {
            productRepository.deleteAll()
        }
    }

    fun getProductsByIdentifiers(
        productIdentifiers: ArrayList<TicketIdentifier>,
        callback: ((List<BaseProduct>) -> Unit)?,
    ) {
        CoroutineScope(coDispatchers.io).launch {
            val products = productRepository.getProductsByIdentifiers(productIdentifiers)
            // The callback is invoked on main; a null callback just drops the result.
            withContext(coDispatchers.main) {
                callback?.invoke(products)
            }
        }
    }

    fun getProductByIdentifier(
        productIdentifier: TicketIdentifier,
        listener: ProductSelectionListener?,
    ) {
        CoroutineScope(coDispatchers.io).launch {
            val product = productRepository.getProductByIdentifier(productIdentifier)
            // the result is handed to the listener on the main thread
            withContext(coDispatchers.main) {
                listener!!.onProductSelected(product)
            }
        }
    }
}
