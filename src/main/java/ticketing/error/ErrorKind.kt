package ticketing.error

/**
 * Codes of the product data form errors; the code values, not the ordinals, are what callers see.
 */
enum class ErrorKind(val code: Int) {
    /**
     * Codes here start at 0, unlike ErrorCode, where InternalError is 1.
     */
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
