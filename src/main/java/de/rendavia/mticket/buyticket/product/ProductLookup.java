package de.rendavia.mticket.buyticket.product;

import de.rendavia.mticket.model.product.Product;

/**
 * Looks up a product by its id.
 */
public interface ProductLookup {

    Product findProduct(String productId);
}
