/*
 * Callback that receives a list of BaseProduct items once they are loaded.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct

interface GetAllProductsCallback {
    fun onProductsLoaded(products: List<BaseProduct>)
}
