/*
 * Validation event kinds: continue, anonymous or quick checkout.
 */
package de.rendavia.mticket.buyticket.product;

public enum ValidationEventType {
    CONTINUE,
    ANONYMOUS,
    QUICKCHECKOUT;
}
