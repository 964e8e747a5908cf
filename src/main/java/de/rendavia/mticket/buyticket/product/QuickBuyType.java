/*
 * Three quick-buy modes: none, registered or anonymous.
 */
package de.rendavia.mticket.buyticket.product;

public enum QuickBuyType {

    NONE,

    REGISTERED,

    ANONYMOUS
}
