/*
 * Lets callers locate a validation result by field, request block and product.
 */
package app.validation.model;

import de.rendavia.mticket.model.product.ProductIdentifier;

public interface ValidationTarget {
    String getFieldName();

    String getFieldRequestBlock();

    ProductIdentifier getProductIdentifier();
}
