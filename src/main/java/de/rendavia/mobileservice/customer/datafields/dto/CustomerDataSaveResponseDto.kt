/*
 * Models the save reply for customer data; errors must be present, while absent username, password
 * or message decode as null.
 */
package de.rendavia.mobileservice.customer.datafields.dto

import de.rendavia.mobileservice.core.model.ValidationErrorDto
import kotlinx.serialization.Serializable

@Serializable
data class CustomerDataSaveResponseDto(
    val errors: List<ValidationErrorDto>,
    val username: String? = null,
    val password: String? = null,
    val message: String? = null
)
