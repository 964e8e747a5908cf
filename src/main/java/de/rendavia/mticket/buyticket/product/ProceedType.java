/*
 * Four proceed targets: customer data, login, payment list and summary.
 */
package de.rendavia.mticket.buyticket.product;

public enum ProceedType {
    CUSTOMER_DATA,
    LOGIN,
    PAYMENT_LIST,
    SUMMARY
}
