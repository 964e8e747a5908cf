/*
 * Callback that receives a single BaseProduct after loading; implementers must handle null.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct

interface GetProductByIdentifierCallback {
    fun onProductLoaded(product: BaseProduct?)
}
