/*
 * Holds no members; the private constructor keeps code outside the class from creating instances.
 */
package app.ticket.util;

public final class ConstantsHolder {
    private ConstantsHolder() {}
}
