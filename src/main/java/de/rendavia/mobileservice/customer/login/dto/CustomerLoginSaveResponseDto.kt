/*
 * Holds a save result: optional username, password, message and a next action read from
 * next_action, plus a list of validation errors.
 */
package de.rendavia.mobileservice.customer.login.dto

import de.rendavia.mobileservice.core.model.ValidationErrorDto
import de.rendavia.mobileservice.product.dto.NextActionDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any subset of keys decodes; when errors is absent it becomes an
 * empty list, not null.
 */
@Serializable
data class CustomerLoginSaveResponseDto(
    val username: String? = null,
    val password: String? = null,
    val message: String? = null,
    @SerialName("next_action")
    val nextActionDto: NextActionDto? = null,
    val errors: List<ValidationErrorDto> = emptyList(),
)
