/*
 * Declares the contract for managing payment tokens: listing the available tokens, adding one,
 * removing one and choosing the default. Each operation suspends and returns its own response DTO
 * inside MobileServiceResponse.ResponseResult, so callers read every outcome through the same
 * wrapper type.
 */
package de.rendavia.mobileservice.payment

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.payment.dto.PaymentAddRequestDto
import de.rendavia.mobileservice.payment.dto.PaymentAddResponseDto
import de.rendavia.mobileservice.payment.dto.PaymentListResponseDto
import de.rendavia.mobileservice.payment.dto.PaymentRemoveRequestDto
import de.rendavia.mobileservice.payment.dto.PaymentRemoveResponseDto
import de.rendavia.mobileservice.payment.dto.PaymentSetDefaultRequestDto
import de.rendavia.mobileservice.payment.dto.PaymentSetDefaultResponseDto

/**
 * The three changing operations take a nullable request DTO, so every implementation must decide
 * what to return when the request is null.
 */
interface PaymentRequestHandler {

    /**
     * Gather the list of the available tokens to pay with.
     */
    suspend fun getPaymentList(): MobileServiceResponse.ResponseResult<PaymentListResponseDto>

    /**
     * Add a new payment token.
     */
    suspend fun addPayment(dto: PaymentAddRequestDto?):
        MobileServiceResponse.ResponseResult<PaymentAddResponseDto>

    /**
     * Remove a payment token.
     */
    suspend fun removePayment(dto: PaymentRemoveRequestDto?):
        MobileServiceResponse.ResponseResult<PaymentRemoveResponseDto>

    /**
     * Set a default payment token.
     */
    suspend fun setDefaultPayment(dto: PaymentSetDefaultRequestDto?):
        MobileServiceResponse.ResponseResult<PaymentSetDefaultResponseDto>
}
