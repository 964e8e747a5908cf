/*
 * Supplies all stored entries as one PaymentEvent through getAll.
 */
package app.gson;

public interface InvocationRepository {
    PaymentEvent getAll();
}
