/*
 * Holds the receipt screen state: server config entries from the htaccess repository, a loading
 * flag, the latest receipt and the last error, all exposed as StateFlows. executeReceiptRequest
 * drives the last three. It sends one ticket entry with either email or app delivery, then
 * publishes either the response or the thrown exception. Afterwards it clears the loading flag.
 */
package de.rendavia.mticket.fragment.receipt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobileservice.receipt.ReceiptRequestHandler
import de.rendavia.mobileservice.receipt.dto.ReceiptRequestDto
import de.rendavia.mobileservice.receipt.dto.ReceiptResponseDto
import de.rendavia.mobileservice.receipt.dto.ReceiptTicketDto
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.model.manifest.HtaccessRepository
import de.rendavia.mticket.model.manifest.ServerConfig
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Created by injection and registered in the ViewModel map by ReceiptViewModelModule.
 */
internal class ReceiptViewModel @Inject constructor(
    htaccessRepository: HtaccessRepository,
    private val coDispatchers: CoDispatchers,
    private val receiptRequestHandler: ReceiptRequestHandler
) : ViewModel() {

    // region StateFlows
    val htAccessEntries: StateFlow<List<ServerConfig>> =
        htaccessRepository.getAllAsFlow()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = emptyList()
            )

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _receipt = MutableStateFlow<ReceiptResponseDto?>(null)
    val receipt: StateFlow<ReceiptResponseDto?> = _receipt

    private val _error = MutableStateFlow(Event.handled<Throwable>())
    val error: StateFlow<Event<Throwable>> = _error


    // endregion

    fun executeReceiptRequest(email: String?, meta: BaseTicketMeta?) {
        // Loading is set inside the coroutine, so it becomes true only once the io dispatcher runs
        // it. Overlapping calls share one flag, and whichever finishes first resets it to false.
        viewModelScope.launch(coDispatchers.io) {
            _loading.value = true
            try {
                // Exactly one ticket is sent. A null meta still yields an entry, with both
                // purchase_id and customer_code null.
                val purchases = listOf(
                    ReceiptTicketDto(
                        purchase_id = meta?.purchaseId,
                        customer_code = meta?.customerCode
                    )
                )

                // Without an e-mail address the receipt is delivered to the app
                val deliveryMethod = if (!email.isNullOrEmpty()) {
                    DeliveryMethod.Email
                } else {
                    DeliveryMethod.App
                }

                val requestDto = ReceiptRequestDto(
                    tickets = purchases,
                    delivery_method = deliveryMethod.method,
                    email = email
                )

               val result =  receiptRequestHandler.getReceipt(requestDto)
               // Replaces any earlier receipt, even when result.result is null.
               _receipt.value = result.result

            } catch (exception: Throwable) {
                // Each failure gets a new Event, and the previously published receipt stays
                // unchanged.
                _error.value = Event(exception)
            }

            // Reached after both success and a caught failure.
            _loading.value = false
        }
    }

    /**
     * Supplies the string sent as delivery_method, either "app" or "email".
     */
    private sealed class DeliveryMethod(val method: String) {
        object App : DeliveryMethod("app")
        object Email : DeliveryMethod("email")
    }
}
