package ticketing.shop

import ticketing.Gender

fun ticketing.Passenger.toEntry(): BarcodeStateStyle {
    val firstName = firstName
    val lastName = lastName
    val birthDate = birthDate
    // Gender maps to single-letter codes "f", "m" and "x"; a missing gender stays null rather than
    // taking a code.
    val gender = when (gender) {
        null -> null
        Gender.female -> "f"
        Gender.male -> "m"
        Gender.other -> "x"
    }
    return BarcodeStateStyle(firstName, lastName, gender, birthDate)
}
