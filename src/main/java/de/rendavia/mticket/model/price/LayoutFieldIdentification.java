package de.rendavia.mticket.model.price;

import android.os.Parcelable;

import de.rendavia.mticket.model.product.ProductIdentifier;

/**
 * Identifies a layout field by product, request block and field name.
 */
public interface LayoutFieldIdentification extends Parcelable {

    /**
     * All three parts together identify a field; a name alone can repeat across products and
     * blocks.
     */
    String getFieldName();

    ProductIdentifier getProductIdentifier();

    String getRequestBlock();
}
