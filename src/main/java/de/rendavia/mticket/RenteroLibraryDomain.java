/*
 * Three-value enum with no fields or methods; ordinal order is TICKETING, XIXO, BESTPRICE.
 */
package de.rendavia.mticket;

public enum RenteroLibraryDomain {
    TICKETING,
    XIXO,
    BESTPRICE
}
