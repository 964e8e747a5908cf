package de.rendavia.mticket.buyticket.product;

/**
 * Thrown when the integrating app handles no filter string of an external product: no
 * ExternalProductReceiver is registered, or none took the selected product.
 */
public class FilterStringException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to catch or declare it.
     */
    public FilterStringException(String message) {
        super(message);
    }
}
