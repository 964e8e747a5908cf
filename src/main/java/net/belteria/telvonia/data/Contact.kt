/*
 * Serializable contact details; the email, phone and terms fields may each be null.
 */
package net.belteria.telvonia.data

import kotlinx.serialization.Serializable

@Serializable
data class Contact(
    val email: String?,
    val phone: String?,
    val termsAndConditions: String?
)
