/*
 * Runs the customer login field requests for a fragment. Each function launches a coroutine in the
 * fragment's view lifecycle scope, waits for the request handler and passes its result to the
 * callback. When the view is destroyed the coroutine is cancelled, so the callback may never run.
 * viewLifecycleOwner must be available at the moment of the call.
 */
@file:JvmName("CustomerLoginCredentialsFragmentUtils")

package de.rendavia.mticket.fragment.password

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.login.CustomerLoginRequestHandler
import de.rendavia.mobileservice.customer.login.dto.CustomerLoginFieldsResponseDto
import de.rendavia.mobileservice.customer.login.dto.CustomerLoginSaveResponseDto
import kotlinx.coroutines.launch

fun executeFieldsRequest(
    fragment: Fragment,
    requestHandler: CustomerLoginRequestHandler,
    callback: (MobileServiceResponse.ResponseResult<CustomerLoginFieldsResponseDto>) -> Unit
) {
    fragment.viewLifecycleOwner.lifecycleScope.launch {
        val result = requestHandler.getFields()
        callback(result)
    }
}

/**
 * body is handed to saveFields exactly as given.
 */
fun executeFieldSaveRequest(
    fragment: Fragment,
    requestHandler: CustomerLoginRequestHandler,
    body: String,
    callback: (MobileServiceResponse.ResponseResult<CustomerLoginSaveResponseDto>) -> Unit
) {
    fragment.viewLifecycleOwner.lifecycleScope.launch {
        val result = requestHandler.saveFields(body)
        callback(result)
    }
}
