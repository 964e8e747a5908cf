/*
 * Declares the suspend calls of the rental back end, one per operation, and each one returns Any.
 * Most take a request object. Callers must run them in a coroutine and check or cast the result
 * themselves, because nothing in the signatures ties a call to a response type.
 */
package rental.api

interface RentalApi {
    suspend fun open(request: OpenRequest): Any

    suspend fun state(request: StateRequest): Any

    suspend fun historicRentals(request: HistoricRentalsRequest): Any

    suspend fun legalAgreements(request: LegalAgreementsRequest): Any

    suspend fun updateLegalAgreements(request: UpdateLegalAgreementsRequest): Any

    suspend fun unregister(request: UnregisterRequest): Any

    /**
     * Takes the UploadPhotoRequest below, whose token is set only through copyWithToken.
     */
    suspend fun uploadPhoto(request: UploadPhotoRequest): Any

    suspend fun endRent(request: EndRentRequest): Any

    suspend fun invoice(request: InvoiceRequest): Any

    suspend fun deleteUid(request: DeleteUidRequest): Any

    suspend fun pauseRent(request: PauseRentRequest): Any

    suspend fun activeRentals(request: ActiveRentalsRequest): Any

    suspend fun rent(request: RentRequest): Any

    suspend fun cancelReservation(request: CancelReservationRequest): Any

    /**
     * Unlike most calls here, this takes a bare String rather than a request object.
     */
    suspend fun sendToken(token: String): Any

    /**
     * Takes no argument at all.
     */
    suspend fun fetch(): Any

    suspend fun unpauseRent(request: UnpauseRentRequest): Any

    suspend fun createRentalOrder(request: CreateRentalOrderRequest): Any

    suspend fun updateUid(request: UpdateUidRequest): Any

    suspend fun currentCredit(request: CurrentCreditRequest): Any

    suspend fun detailedReservation(request: DetailedReservationRequest): Any

    suspend fun createReservation(request: CreateReservationRequest): Any

    suspend fun detailedRentalOrder(request: DetailedRentalOrderRequest): Any

    suspend fun activeReservations(request: ActiveReservationsRequest): Any

    suspend fun register(request: RegisterRequest): Any
}
