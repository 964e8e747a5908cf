/*
 * Adds layout blocks and a ticket matching name to ProductProvider's product details.
 */
package de.rendavia.mticket.model.product;

import java.util.List;

public interface ProductData extends ProductProvider {
    List<ProductLayoutBlock> getLayoutBlocks();

    String getTicketMatchingName();
}
