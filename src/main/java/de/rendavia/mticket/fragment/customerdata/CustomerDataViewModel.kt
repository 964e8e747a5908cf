/*
 * Loads customer data fields and saves edited customer data through CustomerDataRequestHandler,
 * and exposes the results and failures to the UI as StateFlows. Each public call launches a
 * coroutine on the io dispatcher, raises a shared loading counter, then stores either the mapped
 * response or the thrown error, and lowers the counter in finally. Load and save failures land in
 * separate error flows, so the screen can tell which action failed.
 */
package de.rendavia.mticket.fragment.customerdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.datafields.CustomerDataRequestHandler
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.model.customer.CustomerDataFieldsResponse
import de.rendavia.mticket.model.customer.CustomerDataSaveResponse
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CustomerDataViewModel @Inject constructor(
    private val coDispatchers: CoDispatchers,
    private val customerDataRequestHandler: CustomerDataRequestHandler
) : ViewModel() {

    /**
     * Counts requests in flight rather than holding a flag, so overlapping calls keep it above
     * zero until all finish: a load and a save together read 2, then 1, then 0.
     */
    private val _loading = MutableStateFlow(0)
    val loading: StateFlow<Int> = _loading

    private val _customerData = MutableStateFlow<Event<CustomerDataFieldsResponse>>(Event.handled())
    val customerDataFields: StateFlow<Event<CustomerDataFieldsResponse>> = _customerData

    private val _customerDataSend = MutableStateFlow<CustomerDataSaveResponse?>(null)
    val customerDataSend: StateFlow<CustomerDataSaveResponse?> = _customerDataSend

    private val _error = MutableStateFlow<Event<Throwable>>(Event.handled())
    val error: StateFlow<Event<Throwable>> = _error

    private val _errorCustomerDataSend = MutableStateFlow<Event<Throwable>>(Event.handled())
    val errorCustomerDataSend: StateFlow<Event<Throwable>> = _errorCustomerDataSend

    fun getCustomerData() {
        viewModelScope.launch(coDispatchers.io) {
            incrementLoading()

            try {
                // The cast throws if the handler returns anything but ResponseResult, and the
                // catch below reports that through the error flow like any other failure.
                val response = customerDataRequestHandler.getCustomerDataFields() as MobileServiceResponse.ResponseResult
                _customerData.value = Event(CustomerDataFieldsResponse.fromDto(response.result))

            } catch (ex: Throwable) {
                _error.value = Event(ex)
            } finally {
                // Runs on success and failure alike, so every increment above is matched by
                // exactly one decrement.
                decrementLoading()
            }
        }
    }

    fun sendCustomerData(jsonObject: JsonObject) {
        viewModelScope.launch(coDispatchers.io) {
            incrementLoading()

            try {
                val response = customerDataRequestHandler.saveCustomerData(jsonObject.toString()) as MobileServiceResponse.ResponseResult
                _customerDataSend.value = CustomerDataSaveResponse.fromDto(response.result)
            } catch (ex: Throwable) {
                // Send failures go to errorCustomerDataSend, separate from load failures.
                _errorCustomerDataSend.value = Event(ex)
            } finally {
                decrementLoading()
            }
        }
    }

    /**
     * Read and write happen in one atomic update, so concurrent calls on a multi-threaded
     * dispatcher keep every count.
     */
    private fun incrementLoading() {
        _loading.update { it + 1 }
    }

    private fun decrementLoading() {
        // Stops at zero, so a decrement without a matching increment leaves the count at 0 instead
        // of making it negative.
        _loading.update { if (it > 0) it - 1 else it }
    }
}
