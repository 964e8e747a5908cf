package de.rendavia.mobileservice.customer.current.dto

import kotlinx.serialization.Serializable

/**
 * The current customer's data as the customer/current route returns it; every field may be absent.
 */
@Serializable
data class CustomerCurrentDto(
    val salutation: String? = null,
    val title: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val company: String? = null,
    val coName: String? = null,
    val phone: String? = null,
    val mobilePhone: String? = null,
    val email: String? = null,
    val birthday: String? = null,
    val addressAddition: String? = null,
    val street: String? = null,
    val streetNumber: String? = null,
    val streetNumberAddition: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val country: String? = null,
)
