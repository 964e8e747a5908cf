/*
 * Defines the suspending buy call, taking a nullable request DTO and an anonymity flag and
 * returning a BuyResponseDto result.
 */
package de.rendavia.mobileservice.buy

import de.rendavia.mobileservice.buy.dto.BuyRequestDto
import de.rendavia.mobileservice.buy.dto.BuyResponseDto
import de.rendavia.mobileservice.core.MobileServiceResponse

interface BuyRequestHandler {

    suspend fun buy(dto: BuyRequestDto?, anonymous: Boolean): MobileServiceResponse.ResponseResult<BuyResponseDto>

}
