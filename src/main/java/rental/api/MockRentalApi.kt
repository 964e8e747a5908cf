package rental.api

/**
 * The mock rental backend of the rental plugin's configuration (useMockBackend): answers no call yet. Its members stood
 * in app.text.CacheFiles, where the shrinker had merged them; CacheFiles keeps its own file helpers.
 */
class MockRentalApi : RentalApi {

    override suspend fun activeReservations(request: ActiveReservationsRequest) = TODO("Not yet implemented")

    override suspend fun activeRentals(request: ActiveRentalsRequest) = TODO("Not yet implemented")

    override suspend fun cancelReservation(request: CancelReservationRequest) = TODO("Not yet implemented")

    override suspend fun createRentalOrder(request: CreateRentalOrderRequest) = TODO("Not yet implemented")

    override suspend fun createReservation(request: CreateReservationRequest) = TODO("Not yet implemented")

    override suspend fun currentCredit(request: CurrentCreditRequest) = TODO("Not yet implemented")

    override suspend fun deleteUid(request: DeleteUidRequest) = TODO("Not yet implemented")

    override suspend fun detailedRentalOrder(request: DetailedRentalOrderRequest) = TODO("Not yet implemented")

    override suspend fun detailedReservation(request: DetailedReservationRequest) = TODO("Not yet implemented")

    override suspend fun endRent(request: EndRentRequest) = TODO("Not yet implemented")

    override suspend fun historicRentals(request: HistoricRentalsRequest) = TODO("Not yet implemented")

    override suspend fun invoice(request: InvoiceRequest) = TODO("Not yet implemented")

    override suspend fun legalAgreements(request: LegalAgreementsRequest) = TODO("Not yet implemented")

    override suspend fun open(request: OpenRequest) = TODO("Not yet implemented")

    /**
     * fetch(id) and fetchAll() carry no override, so they can be reached only through a
     * MockRentalApi reference, and they declare Any.
     */
    suspend fun fetch(id: String): Any = TODO("Not yet implemented")

    suspend fun fetchAll(): Any = TODO("Not yet implemented")

    /**
     * This parameterless fetch is the one RentalApi declares; its parameter list sets it apart
     * from fetch(id) above.
     */
    override suspend fun fetch() = TODO("Not yet implemented")

    override suspend fun sendToken(token: String) = TODO("Not yet implemented")

    override suspend fun pauseRent(request: PauseRentRequest) = TODO("Not yet implemented")

    override suspend fun register(request: RegisterRequest) = TODO("Not yet implemented")

    override suspend fun rent(request: RentRequest) = TODO("Not yet implemented")

    override suspend fun state(request: StateRequest) = TODO("Not yet implemented")

    override suspend fun unpauseRent(request: UnpauseRentRequest) = TODO("Not yet implemented")

    override suspend fun unregister(request: UnregisterRequest) = TODO("Not yet implemented")

    override suspend fun updateLegalAgreements(request: UpdateLegalAgreementsRequest) = TODO("Not yet implemented")

    override suspend fun updateUid(request: UpdateUidRequest) = TODO("Not yet implemented")

    override suspend fun uploadPhoto(request: UploadPhotoRequest) = TODO("Not yet implemented")
}
