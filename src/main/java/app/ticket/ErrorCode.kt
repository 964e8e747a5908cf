package app.ticket

/**
 * Error kinds of the check-in/check-out flow, each carrying a numeric code from 1 upwards in
 * declaration order. The message texts are looked up under "Error_<name>" (see ErrorKeys).
 */
enum class ErrorCode(val code: Int) {
    /**
     * Each code is given explicitly, so reordering the entries does not change any code. A new
     * kind takes the next free code, 26.
     */
    ActiveCheckIn(1),
    CouldNotGetCurrentPosition(2),
    DetectedMockLocation(3),
    InvalidTrafficNetwork(4),
    LocationServicesDisabled(5),
    MissingLocationPermission(6),
    NoActiveCheckIn(7),
    NoInternetConnection(8),
    NoOrderWindowAvailable(9),
    NoPaymentProviderAvailable(10),
    NoPaymentProviderAvailableForUser(11),
    NoStopsNearby(12),
    ReducedAccuracyLocations(13),
    RequestFailed(14),
    RequestTimeOut(15),
    StopNotMatchingCoordinate(16),
    UnknownError(17),
    UserBlocked(18),
    UserDataOrganizationNameNotAvailable(19),
    PriceCalculation(20),
    UserNotLoggedIn(21),
    AccessTokenExpired(22),
    InternalError(23),
    RegistrationIncomplete(24),
    NonMatchingProfileIdForActiveCheckIn(25),
}
