/*
 * Carries the outcome of saving customer data: credentials, a message and validation errors, built
 * from the service DTO through fromDto.
 */
package de.rendavia.mticket.model.customer

import de.rendavia.mobileservice.customer.datafields.dto.CustomerDataSaveResponseDto
import de.rendavia.mticket.model.price.ValidationError

data class CustomerDataSaveResponse(
    val username: String?,
    val password: String?,
    val message: String?,
    val errors: List<ValidationError?> = emptyList()
) {
    companion object {
        internal fun fromDto(dto: CustomerDataSaveResponseDto): CustomerDataSaveResponse {
            return CustomerDataSaveResponse(
                dto.username,
                dto.password,
                dto.message,
                dto.errors.map { ValidationError.fromDto(it) }
            )
        }
    }
}
