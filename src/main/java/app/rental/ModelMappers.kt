/*
 * Converts between the app's rental request and domain types and the HTTP payload and response
 * types, in both directions. Request functions copy fields into payloads, flattening nested values
 * such as the operating area, location or pricing into separate id and name fields. Result
 * functions pass a failure's ErrorException on through toFailure; on success they map the HTTP
 * body into domain objects. Bookings, reservations and provider lists all build their provider
 * through the shared toProfile, so a change there affects all three. No function keeps state, so
 * calls can happen in any order.
 */
package app.rental

import app.rental.data.Availability
import app.rental.data.Booking
import app.rental.data.Capabilities
import app.rental.data.Contact
import app.rental.data.Costs
import app.rental.data.Location2
import app.rental.data.OperatingArea
import app.rental.data.OperatingAreaCapabilities
import app.rental.data.Provider
import app.rental.data.RentalCategory
import app.rental.data.RentalStatus
import app.rental.data.Reservation
import app.rental.data.Vehicle
import rental.api.ActiveRentalsRequest
import rental.api.ActiveReservationsRequest
import rental.api.ActiveReservationsResponse
import rental.api.CancelReservationRequest
import rental.api.CreateRentalOrderRequest
import rental.api.CreateReservationRequest
import rental.api.CreateReservationResponse
import rental.api.CurrentCreditRequest
import rental.api.DeleteUidRequest
import rental.api.DetailedRentalOrderRequest
import rental.api.DetailedReservationRequest
import rental.api.DetailedReservationResponse
import rental.api.EndRentRequest
import rental.api.HistoricRentalsRequest
import rental.api.InvoiceRequest
import rental.api.LegalAgreementsRequest
import rental.api.OpenRequest
import rental.api.PauseRentRequest
import rental.api.RegisterRequest
import rental.api.RentRequest
import rental.api.StateRequest
import rental.api.UnpauseRentRequest
import rental.api.UnregisterRequest
import rental.api.UpdateLegalAgreementsRequest
import rental.api.UpdateUidRequest
import rental.api.UploadPhotoRequest
import telvonia.ErrorException
import telvonia.toFailure
import telvonia.http.ActiveRentalsPayload
import telvonia.http.ActiveReservationsPayload
import telvonia.http.ActiveReservationsResponse as HttpActiveReservationsResponse
import telvonia.http.CancelReservationPayload
import telvonia.http.CommonOption
import telvonia.http.CreateRentalOrderPayload
import telvonia.http.CreateReservationPayload
import telvonia.http.CreateReservationResponse as HttpCreateReservationResponse
import telvonia.http.CreditPayload
import telvonia.http.DeleteUidPayload
import telvonia.http.ReservationResponse as HttpDetailedReservationResponse
import telvonia.http.EndRentPayload
import telvonia.http.HistoricRentalsRequest as HttpHistoricRentalsRequest
import telvonia.http.InvoiceRequest as HttpInvoiceRequest
import telvonia.http.LegalAgreementsRequest as HttpLegalAgreementsRequest
import telvonia.http.OpenPayload
import telvonia.http.PauseRentPayload
import telvonia.http.Payload
import telvonia.http.RegisterPayload
import telvonia.http.RentalOrderPayload
import telvonia.http.RentalPayload
import telvonia.http.RentalProvider
import telvonia.http.ReservationPayload
import telvonia.http.UnpausePayload
import telvonia.http.UnregisterPayload
import telvonia.http.UpdateLegalAgreementsPayload
import telvonia.http.UpdateUidPayload
import telvonia.http.UploadPhotoPayload
import telvonia.http.Booking as HttpBooking
import telvonia.http.Location2 as HttpLocation2
import telvonia.http.Reservation as HttpReservation
import java.io.Serializable
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

// ============== Request conversions ==============

internal fun StateRequest.toStatePayload() =
    RentalPayload(
        providerId = this.providerId,
        rentalOrderId = this.orderId,
        vehicleId = this.vehicleId,
        operatingAreaId = this.operatingArea?.id,
        operatingAreaName = this.operatingArea?.name
    )

/**
 * The request's orderId is sent under the payload's rentalOrderId name.
 */
internal fun UnpauseRentRequest.toUnpausePayload() =
    UnpausePayload(
        rentalOrderId = this.orderId,
        providerId = this.providerId
    )

internal fun UnregisterRequest.toUnregisterPayload() =
    UnregisterPayload(providerId = this.providerId)

/**
 * The uid is copied unchanged; this function does no checking or formatting.
 */
internal fun UpdateUidRequest.toUpdateUidPayload() =
    UpdateUidPayload(
        providerId = this.providerId,
        uid = this.uid
    )

// ============== Result conversions ==============

// A failed result carries an ErrorException whose error is passed on as a failure.
internal fun Result<HttpDetailedReservationResponse>.toDetailedReservationResult(): Result<DetailedReservationResponse> {
    // A failure is handled first, so the success path below can assume a value is present.
    if (isFailure) {
        // The exception is read as an ErrorException, and only its error is passed on, through
        // toFailure, as the new result's failure.
        return (exceptionOrNull() as ErrorException).error.toFailure()
    }
    // After the failure check, getOrNull holds the response, so the !! asserts the success case.
    val response = getOrNull()!!
    // A successful response must carry a reservation; a null one throws NullPointerException here
    // instead of producing a result.
    val reservation = response.reservation!!.toReservation()
    return Result.success(DetailedReservationResponse(reservation))
}

/**
 * Unlike its siblings, this returns Serializable. It is either the toFailure value or the mapped
 * list of providers.
 */
internal fun Result<List<RentalProvider>>.toProvidersResult(): Serializable {
    if (isFailure) {
        return (exceptionOrNull() as ErrorException).error.toFailure()
    }
    val providers = getOrNull()!!
    // Each RentalProvider goes through toProfile, so missing ids and names become empty strings
    // and out-of-range codes become unknown. An empty list stays empty.
    return providers.map { it.toProfile() } as Serializable
}

internal fun Result<HttpActiveReservationsResponse>.toActiveReservationsResult(): Result<ActiveReservationsResponse> {
    if (isFailure) {
        return (exceptionOrNull() as ErrorException).error.toFailure()
    }
    val response = getOrNull()!!
    // A successful response must carry the reservations list; null throws, while an empty list
    // gives an empty ActiveReservationsResponse.
    val reservations = response.reservations!!
    return Result.success(ActiveReservationsResponse(reservations.map { it.toReservation() }))
}

internal fun Result<HttpCreateReservationResponse>.toCreateReservationResult(): Result<CreateReservationResponse> {
    if (isFailure) {
        return (exceptionOrNull() as ErrorException).error.toFailure()
    }
    val response = getOrNull()!!
    // As in the detailed case, a success with no reservation throws instead of returning a
    // failure.
    val reservation = response.reservation!!.toReservation()
    return Result.success(CreateReservationResponse(reservation))
}

// ============== Request conversions ==============

internal fun ActiveReservationsRequest.toActiveReservationsPayload() =
    ActiveReservationsPayload(
        providerIds = this.providerIds,
        maxNumber = this.maxNumber,
        index = this.index
    )

internal fun CancelReservationRequest.toCancelReservationPayload() =
    CancelReservationPayload(
        reservationId = this.reservationId,
        providerId = this.providerId
    )

/**
 * The payload's providerId comes from the request's rentalProviderId; the other fields keep their
 * names.
 */
internal fun CreateReservationRequest.toCreateReservationPayload() =
    CreateReservationPayload(
        placeId = this.placeId,
        start = this.start,
        end = this.end,
        vehicleId = this.vehicleId,
        vehicleCount = this.vehicleCount,
        providerId = this.rentalProviderId,
        operatingAreaId = this.operatingAreaId,
        operatingAreaName = this.operatingAreaName
    )

internal fun CurrentCreditRequest.toCreditPayload() =
    CreditPayload(providerId = this.providerId)

/**
 * The HTTP request takes a list of providers, so the single providerId is wrapped as a one-element
 * list.
 */
internal fun LegalAgreementsRequest.toLegalAgreementsRequest() =
    HttpLegalAgreementsRequest(providerIds = listOf(this.providerId))

internal fun UpdateLegalAgreementsRequest.toUpdateLegalAgreementsPayload() =
    UpdateLegalAgreementsPayload(
        providerId = this.providerId,
        legalAgreements = this.legalAgreements
    )

/**
 * The opt-in is needed because kotlin.io.encoding.Base64 is marked experimental.
 */
@OptIn(ExperimentalEncodingApi::class)
internal fun UploadPhotoRequest.toUploadPhotoPayload(): UploadPhotoPayload {
    val providerId = this.providerId
    val orderId = this.orderId
    // Base64.Default uses the standard alphabet with '=' padding, so a 5-byte photo becomes
    // ceil(5/3)*4 = 8 characters.
    val encodedPhoto: String = Base64.Default.encode(this.photo)
    // The photo goes as Base64 text in the content field, not as raw bytes.
    return UploadPhotoPayload(
        providerId = providerId,
        content = encodedPhoto,
        rentalOrderId = orderId
    )
}

// ============== Rental domain mappings ==============

internal fun HttpBooking.toBooking(): Booking {
    // The nested vehicle and costs are read into locals so each nullable part can be mapped with
    // let below. A missing part stays null in the Booking.
    val vehicle = this.vehicle
    val costs = this.costs
    // The status code is turned into a RentalStatus by fromCode. Start and end locations are
    // copied field by field into the domain Location2.
    return Booking(
        id = this.id,
        provider = this.rentalProvider.toProfile(),
        description = this.description,
        externalRentalId = this.externalRentalId,
        status = RentalStatus.fromCode(this.status),
        startLocation = this.startLocation?.let { Location2(it.id, it.name, it.coord) },
        endLocation = this.endLocation?.let { Location2(it.id, it.name, it.coord) },
        startTime = this.startTime,
        endTime = this.endTime,
        vehicle = vehicle?.let {
            // A vehicle that is present always gets a non-null id and name, using empty strings
            // when the HTTP values are null.
            Vehicle(
                id = it.id ?: "",
                name = it.name ?: "",
                type = it.type,
                // no operating area when neither id nor name is known
                operatingArea = if (it.operatingAreaId == null && it.operatingAreaName == null) null
                else OperatingArea(it.operatingAreaId ?: "", it.operatingAreaName)
            )
        },
        costs = costs?.let { Costs(it.amount, it.currency, it.vat, it.deposit, it.total) }
    )
}

/**
 * Builds the provider from the nullable HTTP fields. Id and name default to empty strings, and
 * each operating area's capabilities are copied one by one.
 */
internal fun RentalProvider.toProfile(): Provider {
    val id = this.id ?: ""
    val name = this.name ?: ""
    val customerType = this.customerType
    val active = this.active
    val capabilities = this.capabilities
    // Each operating area is mapped on its own. Category and availability arrive as integer
    // indices into the entries order of RentalCategory and Availability.
    val operatingAreaCapabilities = capabilities.operatingAreaCapabilities.map { area ->
        // indices outside the known entries fall back to "unknown"
        val categories = RentalCategory.entries
        val category = area.category
        val availabilities = Availability.entries
        val availability = area.availability
        // A category of -1, or one equal to categories.size, is outside 0 until size and becomes
        // RentalCategory.unknown. An in-range value picks the entry at that position, so
        // reordering the enum changes the mapping.
        OperatingAreaCapabilities(
            operatingAreaId = area.operatingAreaId,
            rent = area.rent,
            category = if (category >= 0 && category < categories.size) categories[category] else RentalCategory.unknown,
            availability = if (availability >= 0 && availability < availabilities.size) availabilities[availability] else Availability.unknown,
            unpause = area.unpause,
            state = area.state,
            activeRentals = area.activeRentals,
            open = area.open,
            endRent = area.endRent,
            updateReservation = area.updateReservation,
            reservation = area.reservation,
            reservationDuration = area.reservationDuration,
            reservationCount = area.reservationCount,
            cancelReservation = area.cancelReservation,
            updateUid = area.updateUid,
            vehicleType = area.vehicleType,
            contact = area.contact?.let { contact ->
                Contact(
                    email = contact.email,
                    phoneNumber = contact.phone,
                    termsOfCondition = contact.termsOfCondition
                )
            },
            pricingIds = area.pricingIds,
            locationTransfer = area.locationTransfer,
            photoCount = area.photoCount,
            pause = area.pause
        )
    }

    // register and unregister are copied as they are; the operating-area list built above takes
    // the place of the HTTP one.
    return Provider(
        id = id,
        name = name,
        customerType = customerType,
        active = active,
        capabilities = Capabilities(
            register = capabilities.register,
            unregister = capabilities.unregister,
            operatingAreaCapabilities = operatingAreaCapabilities
        )
    )
}

/**
 * This is private and used only by the reservation result functions above. Its provider goes
 * through toProfile as well.
 */
private fun HttpReservation.toReservation() =
    Reservation(
        id = this.id,
        placeId = this.placeId,
        placeName = this.placeName,
        vehicleCount = this.vehicleCount,
        rentalProvider = this.rentalProvider.toProfile(),
        startsOn = this.startsOn,
        expiresOn = this.expiresOn,
        vehicleId = this.vehicleId,
        operatingAreaId = this.operatingAreaId
    )

// ============== Request conversions ==============

internal fun ActiveRentalsRequest.toActiveRentalsPayload() =
    ActiveRentalsPayload(
        providerIds = this.providerIds,
        maxNumber = this.maxNumber,
        index = this.index
    )

/**
 * Each order payload gets a fixed OperatingSystem option set to Android, whatever the request
 * holds.
 */
internal fun CreateRentalOrderRequest.toCreateRentalOrderPayload(): CreateRentalOrderPayload {
    val options = listOf(CommonOption("OperatingSystem", "Android"))
    // Only the pricing's id is sent; the rest of the pricing object is dropped.
    return CreateRentalOrderPayload(
        providerId = this.providerId,
        pricingId = this.pricing.id,
        acceptTerms = this.acceptTerms,
        vehicleId = this.vehicleId,
        reservationId = this.reservationId,
        operatingAreaId = this.operatingAreaId,
        options = options
    )
}

/**
 * A null providerId throws NullPointerException here, before any payload exists.
 */
internal fun DeleteUidRequest.toDeleteUidPayload() =
    DeleteUidPayload(providerId = this.providerId!!)

/**
 * Both the detailed-order and detailed-reservation payloads pair one id with the providerId. They
 * differ only in which id they carry.
 */
internal fun DetailedRentalOrderRequest.toRentalOrderPayload() =
    RentalOrderPayload(
        rentalOrderId = this.orderId,
        providerId = this.providerId
    )

internal fun DetailedReservationRequest.toReservationPayload() =
    ReservationPayload(
        reservationId = this.reservationId,
        providerId = this.providerId
    )

/**
 * The payload's vehicleId is filled from the request's externalRentalId, not from a vehicle id
 * field.
 */
internal fun EndRentRequest.toEndRentPayload() =
    EndRentPayload(
        providerId = this.providerId,
        rentalOrderId = this.orderId,
        operatingAreaId = this.operatingArea?.id,
        operatingAreaName = this.operatingArea?.name,
        vehicleId = this.externalRentalId,
        location = this.location?.let {
            // The end location is copied field by field into the HTTP Location2 type, and stays
            // null when absent.
            HttpLocation2(
                id = it.id,
                name = it.name,
                coord = it.coord
            )
        }
    )

/**
 * Only the provider ids are passed on; the HTTP request takes no paging fields here.
 */
internal fun HistoricRentalsRequest.toHistoricRentalsRequest() =
    HttpHistoricRentalsRequest(providerIds = this.providerIds)

internal fun InvoiceRequest.toInvoiceRequest() =
    HttpInvoiceRequest(
        providerId = this.providerId,
        orderId = this.orderId,
        email = this.email
    )

/**
 * When operatingArea is null, both operatingAreaId and operatingAreaName are sent as null.
 */
internal fun OpenRequest.toOpenPayload() =
    OpenPayload(
        providerId = this.providerId,
        vehicleId = this.vehicleId,
        operatingAreaId = this.operatingArea?.id,
        operatingAreaName = this.operatingArea?.name,
        rentalOrderId = this.orderId
    )

/**
 * The pause duration is copied unchanged; its unit is whatever PauseRentRequest uses.
 */
internal fun PauseRentRequest.toPauseRentPayload() =
    PauseRentPayload(
        providerId = this.providerId,
        rentalOrderId = this.orderId,
        duration = this.duration
    )

/**
 * The token is passed through unchanged alongside the providerId.
 */
internal fun RegisterRequest.toRegisterPayload() =
    RegisterPayload(
        providerId = this.providerId,
        token = this.token
    )

internal fun RentRequest.toRentPayload(): Payload {
    // The order id is sent as text inside a RentalOrderId option, not as a payload field.
    val options = listOf(CommonOption("RentalOrderId", this.orderId.toString()))
    return Payload(
        providerId = this.providerId,
        vehicleType = this.vehicleType,
        location = this.location?.let {
            // This location is optional and stays null when absent. operatingArea, by contrast, is
            // read without a null check, so a rent request always carries an operating area id and
            // name.
            HttpLocation2(
                id = it.id,
                name = it.name,
                coord = it.coord
            )
        },
        vehicleId = this.vehicleId,
        pricingId = this.pricingId,
        operatingAreaId = this.operatingArea.id,
        operatingAreaName = this.operatingArea.name,
        vehicleName = this.vehicleName,
        options = options
    )
}
