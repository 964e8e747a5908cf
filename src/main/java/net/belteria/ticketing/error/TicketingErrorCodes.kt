/*
 * Lists each kind of ticketing error with a fixed numeric code and an optional message, which
 * TicketingError.fromErrorCode copies into a new error.
 */
package net.belteria.ticketing.error

/**
 * msg defaults to an empty string, so only NotLoggedIn and BackendNotConfigured carry message
 * text.
 */
enum class TicketingErrorCodes(val code: Int, val msg: String = "") {
    /**
     * Codes run from 1 to 25 in declaration order with no gaps or repeats.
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
}
