package de.rendavia.mticket.model.product;

import java.util.List;

/**
 * A product as the product screens present it: its identifier, matching name and layout blocks.
 */
public interface PresentableProduct {

    List<BaseLayoutBlock> getLayoutBlocks();

    ProductIdentifier getProductIdentifier();

    String getTicketMatchingName();
}
