/*
 * Presents an external product action as product data. The identifier and product key come
 * straight from the action, and its layout blocks are preceded by a supplied list of extra fields.
 */
package de.rendavia.mticket.buyticket.product;

import java.util.ArrayList;
import java.util.List;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.product.ProductData;
import de.rendavia.mticket.model.product.ProductIdentifier;

import external.ExternalProductAction;

/**
 * Combines extra layout fields with those of an external product action.
 */
final class CombinedProductSource implements ProductData {

    final ArrayList items;
    final ExternalProductAction cart;

    CombinedProductSource(ArrayList items, ExternalProductAction cart) {
        this.items = items;
        this.cart = cart;
    }

    @Override
    public final ProductIdentifier getIdentifier() {
        return cart.getProductIdentifier();
    }

    @Override
    public final List<BaseLayoutField> getLayoutBlocks() {
        // Builds a fresh list on each call with the extra items first and the action's blocks
        // after them, so changing the returned list leaves both sources untouched.
        ArrayList<BaseLayoutField> resultItems= new ArrayList<>();
        resultItems.addAll(items);
        resultItems.addAll(cart.getLayoutBlocks());
        return resultItems;
    }

    @Override
    public final String getProductIdentifier() {
        return cart.getProductKey();
    }
}
