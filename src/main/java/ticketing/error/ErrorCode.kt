/*
 * Numbers the ticketing failures; codes run from 1 to 28 with no gaps or repeats, so each code
 * maps back to exactly one constant, and only two entries pass a message.
 */
package ticketing.error

/**
 * Codes of the ticketing errors; the code values, not the ordinals, are what callers see.
 * Most entries carry an empty message.
 */
enum class ErrorCode(val code: Int, val message: String = "") {
    /**
     * Codes start at 1 here while ErrorKind's start at 0, so a code alone does not tell which enum
     * it came from.
     */
    InternalError(1),
    NotValidStop(2),
    ProductCorrupted(3),
    NoTicketAvailableWithTheID(4),
    NotValidCombination(5),
    NotValidTariff(6),
    TicketDetailsNotAvailable(7),
    NotLoggedIn(8, "User not logged in"),
    NotEnoughCredit(9),
    ProductNotPurchasable(10),
    NotMatchingProduct(11),
    NotDirectlyPurchasableProduct(12),
    StopIsNotMatchingThePriceLevel(13),
    AreaIsNotMatchingThePriceLevel(14),
    BackendNotConfigured(15, "ShopBackend not configured"),
    CheckForSubscriptionFailed(16),
    ProductNotPurchasableAtSelectedDateTime(17),
    InvalidResponse(18),
    MissingTicketEntitlement(19),
    NotAnActivationTicket(20),
    OutsideOfActivationInterval(21),
    TicketAlreadyActivated(22),
    OfflineActivationNotPossible(23),
    TicketEntitlementMissingAtSelectedDateTime(24),
    TicketEntitlementDifferentFileTypes(25),
    IncorrectDeviceId(26),
    PkPassNotAvailable(27),
    UnsupportedProductlistVersion(28),
}
