/*
 * Converts a passenger into a PurchaseUser, copying names and birth date and turning gender into a
 * one-letter code or null.
 */
package ticketing.shop

import ticketing.Gender

fun ticketing.Passenger.toEntry(): PurchaseUser {
    val firstName = firstName
    val lastName = lastName
    val birthDate = birthDate
    val gender = when (gender) {
        null -> null
        Gender.FEMALE -> "f"
        Gender.MALE -> "m"
        Gender.DIVERSE -> "x"
    }
    return PurchaseUser(firstName, lastName, gender, birthDate)
}
