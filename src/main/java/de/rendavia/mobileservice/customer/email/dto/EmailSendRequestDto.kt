/*
 * Serializable request body naming the user whose confirmation email is sent.
 */
package de.rendavia.mobileservice.customer.email.dto

import kotlinx.serialization.Serializable

@Serializable
data class EmailSendRequestDto(
  val username: String
)
