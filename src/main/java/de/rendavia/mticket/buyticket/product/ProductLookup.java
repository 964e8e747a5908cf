/*
 * Looks up a cart entry by its product id.
 */
package de.rendavia.mticket.buyticket.product;

import de.rendavia.mticket.model.product.ProductCartEntry;

public interface ProductLookup {

    ProductCartEntry findProduct(String productId);
}
