/*
 * Holds a checked-in ticket in a form that can be serialized. fromResponse builds one from a
 * check-in response and normalises its validity dates. createReissued derives a new ticket from an
 * existing one. isValid compares the stored end date with the current time.
 */
package app.ticket

import app.http.models.CheckInResponse
import app.device.formatIso8601
import app.device.now
import app.device.parseIso8601
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized type name comes from this fixed string rather than from the Kotlin class name.
 */
@Serializable
@SerialName("net.belteria.cibo.Ticket")
data class Ticket(
    val qrCode: String?,
    val pkPass: String?,
    val tripId: String,
    val validFrom: String,
    val validTo: String,
    val holder: String?,
    val dob: String?,
    val gender: String?,
    val tariffScopeArea: String,
    val tariffScope: List<String>,
    val pendingCheckOut: PendingCheckOut?
) {
    // An unparseable end date counts as still valid.
    val isValid: Boolean
        get() = parseIso8601(validTo)?.let { it.compareTo(now()) > 0 } ?: true

    companion object {
        /**
         * Both dates go through formatIso8601 so isValid can parse validTo later; a fresh ticket
         * never has a pending check-out.
         */
        fun fromResponse(response: CheckInResponse): Ticket {
            return Ticket(
                response.qrCode,
                response.pkPass,
                response.tripId,
                formatIso8601(response.validFrom),
                formatIso8601(response.validTo),
                response.holder,
                response.dob,
                response.gender,
                response.tariffScopeArea,
                response.tariffScope,
                null
            )
        }

        /**
         * Copies trip, validity, holder and tariff fields unchanged, takes the new QR code and
         * pending check-out, and always drops pkPass.
         */
        fun createReissued(
            ticket: Ticket,
            qrCode: String?,
            pendingCheckOut: PendingCheckOut?
        ): Ticket {
            return Ticket(
                qrCode,
                null,
                ticket.tripId,
                ticket.validFrom,
                ticket.validTo,
                ticket.holder,
                ticket.dob,
                ticket.gender,
                ticket.tariffScopeArea,
                ticket.tariffScope,
                pendingCheckOut
            )
        }
    }
}
