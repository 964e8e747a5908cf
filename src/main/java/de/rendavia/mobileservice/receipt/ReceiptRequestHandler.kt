/*
 * Declares a suspending call that posts a receipt request and returns the decoded receipt together
 * with the HTTP status code.
 */
package de.rendavia.mobileservice.receipt

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.receipt.dto.ReceiptRequestDto
import de.rendavia.mobileservice.receipt.dto.ReceiptResponseDto

interface ReceiptRequestHandler {
    suspend fun getReceipt(
        receiptRequest: ReceiptRequestDto,
    ): MobileServiceResponse.ResponseResult<ReceiptResponseDto>
}
