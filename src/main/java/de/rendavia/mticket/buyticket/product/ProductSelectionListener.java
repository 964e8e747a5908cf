/*
 * Callback that receives the BaseProduct chosen by its caller.
 */
package de.rendavia.mticket.buyticket.product;

import de.rendavia.mticket.model.product.BaseProduct;

public interface ProductSelectionListener {
    void onProductSelected(BaseProduct product);
}
