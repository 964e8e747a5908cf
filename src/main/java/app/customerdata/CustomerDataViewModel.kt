/*
 * Loads and saves customer data on the IO dispatcher through the request handler and exposes the
 * outcomes as StateFlows. Each call runs in its own coroutine in viewModelScope. It raises a
 * shared pending-request counter first and lowers it in finally, so the count returns to where it
 * was whether the request succeeds or throws. Load and save failures go to separate error flows,
 * and a failure leaves the earlier success value in place.
 */
package app.customerdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.customerdata2.CustomerDataRequestHandler
import app.dispatchers.CoDispatchers
import app.layout.CustomerDataDto
import app.layout.ProductLayout
import app.validation.model.ValidationError
import com.google.gson.s_2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import resource.DataResult

class CustomerDataViewModel(
    private val coDispatchers: CoDispatchers,
    private val customerDataRequestHandler: CustomerDataRequestHandler
) : ViewModel() {

    /**
     * Counts requests that are still running; calls can overlap, so two loads started together
     * give 2, then 1 and 0 as each finishes.
     */
    private val _pendingRequests = MutableStateFlow(0)
    val pendingRequestsFlow: StateFlow<Int> = _pendingRequests

    private fun increasePendingRequests() {
        // update applies the change atomically, so coroutines on different IO threads do not lose
        // each other's increments.
        _pendingRequests.update { it + 1 }
    }

    private fun decreasePendingRequests() {
        // Holds the count at zero, so an extra decrement cannot make it negative.
        _pendingRequests.update { if (it > 0) it - 1 else it }
    }

    private val _customerDataResult = MutableStateFlow(DataResult.empty<ProductLayout>())
    val customerDataResultFlow: StateFlow<DataResult<ProductLayout>> = _customerDataResult
    private val _customerDataDto = MutableStateFlow<CustomerDataDto?>(null)
    val customerDataDtoFlow: StateFlow<CustomerDataDto?> = _customerDataDto
    private val _customerDataError = MutableStateFlow(DataResult.empty<Throwable>())
    val customerDataErrorFlow: StateFlow<DataResult<Throwable>> = _customerDataError
    private val _sendDataError = MutableStateFlow(DataResult.empty<Throwable>())
    val sendDataErrorFlow: StateFlow<DataResult<Throwable>> = _sendDataError

    fun getCustomerData() {
        viewModelScope.launch(coDispatchers.io()) {
            increasePendingRequests()
            try {
                val response = customerDataRequestHandler.getCustomerDataFields()
                _customerDataResult.value =
                    DataResult(ProductLayout.fromBlocks(response.result))
            } catch (ex: Throwable) {
                _customerDataError.value = DataResult(ex)
            } finally {
                // Runs on success, exception or cancellation, which keeps the counter balanced.
                decreasePendingRequests()
            }
        }
    }

    fun sendCustomerData(customerData: s_2?) {
        viewModelScope.launch(coDispatchers.io()) {
            increasePendingRequests()
            try {
                val response = customerDataRequestHandler.saveCustomerData(customerData.toString())
                // Each validation error DTO is converted one by one, and an empty list stays
                // empty.
                _customerDataDto.value = CustomerDataDto(
                    username = response.result.username,
                    password = response.result.password,
                    message = response.result.message,
                    errors = response.result.errors.map { ValidationError.fromValidationErrorDto(it) }
                )
            } catch (ex: Throwable) {
                // Send failures go to sendDataErrorFlow, separate from load failures.
                _sendDataError.value = DataResult(ex)
            } finally {
                decreasePendingRequests()
            }
        }
    }
}
