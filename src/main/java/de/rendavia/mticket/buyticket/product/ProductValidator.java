/*
 * A single check reporting whether the implementing object's current state is valid.
 */
package de.rendavia.mticket.buyticket.product;

public interface ProductValidator {
    boolean isValid();
}
