/*
 * Holds the state for requesting a receipt for a ticket and exposing the outcome.
 * executeReceiptRequest builds a version-4 request on the IO dispatcher, choosing the email
 * channel when purchaseNumber is non-empty and the app channel otherwise. It then publishes either
 * the response result or the thrown error through state flows, with isLoading set for the duration
 * of the call. Server configuration items from the repository are shared as a flow that is active
 * only while collected.
 */
package app.manifest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.model.manifest.HtaccessRepository
import de.rendavia.mticket.model.manifest.ServerConfig
import de.rendavia.mticket.model.ticket.Ticket2
import dispatchers.CoDispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import receipt.ReceiptRequestHandler
import receipt.dto.ReceiptRequestDto
import receipt.dto.ReceiptResponseDto
import receipt.dto.ReceiptTicketDto
import resource.DataResult

class ReceiptViewModel(
    htaccessRepository: HtaccessRepository,
    private val coDispatchers: CoDispatchers,
    private val receiptRequestHandler: ReceiptRequestHandler
) : ViewModel() {

    private val _isLoading = MutableStateFlow(value = false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _receipt = MutableStateFlow<ReceiptResponseDto?>(value = null)
    val receipt: StateFlow<ReceiptResponseDto?> = _receipt

    private val _error = MutableStateFlow(value = DataResult.empty<Throwable>())
    val error: StateFlow<DataResult<Throwable>> = _error

    /**
     * With no timeout, WhileSubscribed stops the upstream as soon as the last collector leaves; an
     * empty list is exposed until the first emission.
     */
    val manifestItems: StateFlow<List<ServerConfig>> = htaccessRepository.manifestItems().stateIn(scope = viewModelScope, started = SharingStarted.WhileSubscribed(), initialValue = emptyList())

    fun executeReceiptRequest(purchaseNumber: String?, ticket: Ticket2?) {
        viewModelScope.launch(context = coDispatchers.io) {
            _isLoading.value = true
            try {
                // A null ticket still yields a one-element list whose purchaseId and customerCode
                // are both null.
                val tickets = listOf(ReceiptTicketDto(purchaseId = ticket?.purchaseId, customerCode = ticket?.customerCode))

                // purchaseNumber is sent as email on both branches, so the app channel carries a
                // null or empty value there.
                val receiptChannel = if (!purchaseNumber.isNullOrEmpty()) {
                    ChannelType.EmailChannel.EMAIL
                } else {
                    ChannelType.AppChannel.APP
                }

                val request = ReceiptRequestDto(
                    version = 4,
                    channel = receiptChannel.label,
                    email = purchaseNumber,
                    tickets = tickets
                )

                val response = receiptRequestHandler.execute(request)

                _receipt.value = response.result
            } catch (e: Throwable) {
                _error.value = DataResult(e)
            }
            // This line is reached after both success and a caught failure, so the loading flag is
            // reset either way.
            _isLoading.value = false
        }
    }

    /**
     * Each subtype exposes one companion instance whose label becomes the channel string in the
     * request.
     */
    sealed class ChannelType(val label: String) {

        class AppChannel(label: String) : ChannelType(label = label) {
            companion object {
                val APP = AppChannel(label = "app")
            }
        }

        class EmailChannel(label: String) : ChannelType(label = label) {
            companion object {
                val EMAIL = EmailChannel(label = "email")
            }
        }
    }

}
