/*
 * Fetches the current customer's data off the main thread and reports it through a callback.
 * getCustomerCurrentData runs the handler call on the io dispatcher, then switches to the main
 * dispatcher to deliver the outcome. There, a status of 200 is mapped by toModel into CustomerData
 * for onSuccess. Any other status, or any thrown error, reaches onError instead.
 */
package de.rendavia.mticket.request.customer

import de.rendavia.mobileservice.customer.current.CustomerCurrentRequestHandler
import de.rendavia.mobileservice.customer.current.dto.CustomerCurrentDto
import de.rendavia.mticket.model.customer.CustomerData
import de.rendavia.mticket.request.HttpResponseStatus
import de.rendavia.mticket.utils.CoDispatchers

import java.net.HttpURLConnection
import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomerCurrentRequestWrapper @Inject constructor(
    private val customerDataRequestHandler: CustomerCurrentRequestHandler,
    private val coDispatchers: CoDispatchers
){
    /**
     * Returns at once; the callback fires later, on the main dispatcher.
     */
    fun getCustomerCurrentData(customerDataRequestCallback: CustomerDataRequestCallback) {
        // A fresh scope is built on every call from the io dispatcher, so the request is not tied
        // to any caller's lifecycle and nothing here cancels it.
        CoroutineScope(coDispatchers.io).launch {
            try {
                val response = customerDataRequestHandler.getCustomerCurrentData()
                withContext(coDispatchers.main) {
                    // Only 200 counts as success; for example, a 404 reaches onError as
                    // HttpResponseStatus(404).
                    if (response.statusCode == HttpURLConnection.HTTP_OK) {
                        // Mapping and onSuccess run inside the try, so an exception from either
                        // falls to the catch and produces onError with -1.
                        customerDataRequestCallback.onSuccess(toModel(response.result))
                    } else {
                        customerDataRequestCallback.onError(HttpResponseStatus(response.statusCode))
                    }
                }
            } catch (e: Throwable) {
                // onError is delivered on the main dispatcher when the request or mapping throws;
                // -1 marks that no status code was received.
                withContext(coDispatchers.main) {
                    customerDataRequestCallback.onError(
                        HttpResponseStatus(
                            -1
                        )
                    )
                }
            }
        }
    }

    /**
     * Copies the DTO field by field in the CustomerData constructor's positional order, so adding
     * or reordering a field means changing both sides together.
     */
    private fun toModel(dto: CustomerCurrentDto): CustomerData {
        return CustomerData(
            dto.salutation,
            dto.title,
            dto.firstName,
            dto.lastName,
            dto.company,
            dto.coName,
            dto.phone,
            dto.mobilePhone,
            dto.email,
            dto.birthday,
            dto.addressAddition,
            dto.street,
            dto.streetNumber,
            dto.streetNumberAddition,
            dto.postalCode,
            dto.city,
            dto.country
        )
    }
}
