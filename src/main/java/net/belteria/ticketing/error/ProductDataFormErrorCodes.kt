/*
 * Numeric codes for product data form failures; the explicit values keep each code fixed even if
 * the constants are reordered.
 */
package net.belteria.ticketing.error

enum class ProductDataFormErrorCodes(val code: Int) {
    InternalError(0),
    NotValidEfaId(1),
    NoMatchingProduct(2),
    EmptyValidFromDate(3),
    EmptyPriceLevel(4),
    EmptyRelationArea(5),
    EmptyAreaNumber(6),
    UseQuotaIsLessThanOne(7),
    NotValidTariff(8),
    AreaRestrictionNotMet(9);
}
