/*
 * Exposes ProductRepository to callback-based callers: each callback method launches a coroutine
 * on the io dispatcher, runs the repository call there and hands the result to its callback on the
 * main dispatcher. The dependencies are injected in the constructor, so they are set before any
 * method runs. Each call builds a new CoroutineScope and keeps no handle to it, so started work
 * cannot be cancelled from here.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.di.product.MainComponentLocator
import android.content.Context
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductRepositoryWrapperImpl(context: Context) : ProductRepositoryWrapper {
    @Inject
    lateinit var coDispatchers: CoDispatchers

    @Inject
    override lateinit var productRepository: ProductRepository

    /**
     * Field injection happens here, so coDispatchers and productRepository are ready once
     * construction returns.
     */
    init {
        MainComponentLocator.getMainComponent(context)
            .inject(this)
    }

    /**
     * Returns at once; deletion finishes later on the io dispatcher with no completion signal.
     */
    override fun deleteAll() {
        CoroutineScope(coDispatchers.io).launch {
            productRepository.deleteAll()
        }
    }

    /**
     * A null callback skips delivery, but the lookup still runs.
     */
    fun getProductsByIdentifiers(
        productIdentifiers: ArrayList<ProductIdentifier>,
        callback: ((List<BaseProduct>) -> Unit)?,
    ) {
        CoroutineScope(coDispatchers.io).launch {
            val products = productRepository.getProductListByIdentifierList(productIdentifiers)
            withContext(coDispatchers.main) {
                callback?.invoke(products)
            }
        }
    }

    /**
     * A null listener skips delivery; the product passed on may be null when none is stored.
     */
    fun getProductByIdentifier(
        productIdentifier: ProductIdentifier,
        listener: ProductSelectionListener?,
    ) {
        CoroutineScope(coDispatchers.io).launch {
            val product = (productRepository as ProductRepositoryImpl).getProductByIdentifier(productIdentifier)
            // the result is handed to the listener on the main thread
            withContext(coDispatchers.main) {
                listener?.onProductSelected(product)
            }
        }
    }

    override fun getProductByIdentifier(identifier: ProductIdentifier, callback: GetProductByIdentifierCallback) {
        CoroutineScope(coDispatchers.io).launch {
            val product = productRepository.getProductByIdentifier(identifier)
            withContext(coDispatchers.main) {
                callback.onProductLoaded(product)
            }
        }
    }

    override fun getProductsByIdentifierList(
        list: List<ProductIdentifier>,
        callback: (List<BaseProduct>) -> Unit
    ) {
        CoroutineScope(coDispatchers.io).launch {
            val products = productRepository.getProductListByIdentifierList(list)
            withContext(coDispatchers.main) {
                callback(products)
            }
        }
    }

    override fun getAllProducts(callback: GetAllProductsCallback) {
        CoroutineScope(coDispatchers.io).launch {
            val products = productRepository.getAllProducts()
            withContext(coDispatchers.main) {
                callback.onProductsLoaded(products)
            }
        }
    }

    /**
     * Runs in the caller's coroutine context with no dispatcher switch, unlike the callback
     * variants.
     */
    override suspend fun getProductByIdentifier(identifier: ProductIdentifier): BaseProduct? =
        productRepository.getProductByIdentifier(identifier)
}
