/*
 * Orders products by the position of their identifiers in a reference list, matched through
 * indexOf and hence equals.
 */
package de.rendavia.mticket.buyticket.product;

import java.util.Comparator;
import java.util.List;

import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;

public final class ProductIndexComparator<T> implements Comparator {

    final List orderList;

    public ProductIndexComparator(List orderList) {
        this.orderList = orderList;
    }

    @Override
    public final int compare(final Object p1, final Object p2) {
        ProductIdentifier product1 = ((BaseProduct) p1).getProductDetails();
        ProductIdentifier product2 = ((BaseProduct) p2).getProductDetails();
        // An identifier missing from the list gets index -1 and sorts before every listed one:
        // with the list [A, B], an unlisted X orders as X, A, B.
        return Integer.compare(orderList.indexOf(product1), orderList.indexOf(product2));
    }
}
